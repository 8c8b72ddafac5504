/*
 * Shows the detail of one submitted item, identified by the "id" intent extra. onCreate binds the
 * views and, only when the id is non-empty, getBaoliaoDetail posts the stored session and the id
 * through RequestUtils with this activity as listener. The reply comes back to
 * onRequestCompleteListener, which routes Response objects tagged API_BAOLIAO_CONTENT to
 * handleBaoliaoContent. That method stores the content in mBaoliaoContent, fills the name, time
 * and HTML body, then picks the photo slots or the video tile; both helpers read mBaoliaoContent,
 * so they must run after it is set. Images load through the shared ImageLoader with the
 * placeholder options built in onCreate.
 */
package com.calberia.huangshan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.changping.com.R;

import com.afinal.http.AjaxParams;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.entity.BaoliaoContentEntity;
import com.calberia.huangshan.entity.BaseEntity;
import com.calberia.huangshan.entity.Response;
import com.calberia.huangshan.listener.RequestCompleteListener;
import com.calberia.huangshan.net.RequestUtils;
import com.calberia.huangshan.net.UrlAddress;
import com.calberia.huangshan.utils.Callback;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.JsonUtils;
import com.calberia.huangshan.utils.Preferences;
import com.calberia.huangshan.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

public class NewthingsDetailActivity extends BaseFragmentActivity implements RequestCompleteListener<BaseEntity> {

    private static final String TAG = "NewthingsDetailActivity";

    private ImageView news_detail_back;
    private TextView news_detail_top_title;
    private LinearLayout layout;
    private TextView title;
    private TextView time;
    private TextView content;
    private String url = "";
    /**
     * Set from the intent in onCreate; it is null when the extra is absent, which
     * TextUtils.isEmpty treats the same as an empty id.
     */
    private String id = "";
    /**
     * Five fixed photo slots, filled one-to-one from photo to photo5; a slot is made visible only
     * when its URL passes the CommonUtils.isNull check.
     */
    private ImageView img,img2,img3,img4,img5;

    //图片显示参数配置
    private DisplayImageOptions options;
    //图片加载类的唯一实例
    private ImageLoader imageLoader;

    /**
     * Null until a reply carrying a content object arrives; photoTypeDisplay, videoRadioDisplay
     * and the video click handler all read it and depend on this ordering.
     */
    private BaoliaoContentEntity.BaoliaoContent mBaoliaoContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newthings_detail);
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
        // memory but drops alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_pic) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_pic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_pic) // 设置图片加载/解码过程中错误时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build();
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        news_detail_back = (ImageView) this.findViewById(R.id.news_detail_back);
        news_detail_top_title = (TextView) this.findViewById(R.id.news_detail_top_title);
        layout = (LinearLayout) this.findViewById(R.id.news_detail_layout);
        title = (TextView) this.findViewById(R.id.news_detail_title);
        time = (TextView) this.findViewById(R.id.news_detail_time);
        img = (ImageView) this.findViewById(R.id.news_detail_photo);
        img2 = (ImageView) this.findViewById(R.id.news_detail_photo2);
        img3 = (ImageView) this.findViewById(R.id.news_detail_photo3);
        img4 = (ImageView) this.findViewById(R.id.news_detail_photo4);
        img5 = (ImageView) this.findViewById(R.id.news_detail_photo5);
        content = (TextView) this.findViewById(R.id.news_detail_summary);

        HashMap<String,Object> param = new HashMap<>();
        param.put("id",id);
        // Without an id only a toast appears; no request is made, so the detail layout is never
        // made visible on this path.
        if (!TextUtils.isEmpty(id)){
            getBaoliaoDetail();
        }else{
            Toast.makeText(NewthingsDetailActivity.this, "无内容详情！", Toast.LENGTH_SHORT).show();
        }

        news_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewthingsDetailActivity.this.finish();
            }
        });
    }

    /**
     * The request carries the saved session plus the current id. Its result is passed back to
     * onRequestCompleteListener or onRequestFailListener with API_BAOLIAO_CONTENT as whichRequest.
     */
    private void getBaoliaoDetail(){
        AjaxParams params = new AjaxParams();
        params.put("session", Preferences.getSession(this));
        params.put("id", id);
        // The request code must match the case in onRequestCompleteListener, or the reply is
        // silently dropped.
        RequestUtils requestUtils = new RequestUtils(this, this, UrlAddress.Api.API_BAOLIAO_CONTENT, params, UrlAddress.RequestMethod.POST);
        requestUtils.getData();
    }

    /**
     * An address that fails the CommonUtils.isNull check does nothing. On API 20 (KITKAT_WATCH)
     * and above, playback goes through CommonUtils.startVideo. Below that,
     * VideoViewPlayingActivity is opened with the address parsed into the intent data.
     */
    private void playVideo(String videoAddress){
        if (!CommonUtils.isNull(videoAddress)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                CommonUtils.startVideo(this, videoAddress);
            } else {
                Intent intent = new Intent(this, VideoViewPlayingActivity.class);
                intent.setData(Uri.parse(videoAddress));
                startActivity(intent);
            }
        }
    }

    /**
     * Back always finishes this activity and reports the key as handled. Every other key gets the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Null entities, entities that are not a Response, and request codes other than
     * API_BAOLIAO_CONTENT are all ignored here.
     */
    @Override
    public void onRequestCompleteListener(BaseEntity baseEntity, int whichRequest) {
        if (baseEntity != null) {
            if (baseEntity instanceof Response){
                Response response = (Response) baseEntity;
                switch (whichRequest) {
                    case UrlAddress.Api.API_BAOLIAO_CONTENT:
                        handleBaoliaoContent(response);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestFailListener(Throwable throwable, int ErrorNo, String strMsg, int whichRequest) {

    }

    private void handleBaoliaoContent(Response response){
        // The cast assumes the Response holds a BaoliaoContentEntity; any other result type throws
        // ClassCastException here.
        BaoliaoContentEntity result = (BaoliaoContentEntity) response.getResult();
        if (result != null){
            String status = result.getStatus();
            String message = result.getMessage();
            // A status of "0" with a message only shows a toast. Processing continues, so any
            // content in the same reply is still rendered.
            if ("0".equals(status) && !CommonUtils.isNull(message)){
                ToastUtils.displayToast(this, message);
            }
            BaoliaoContentEntity.BaoliaoContent baoliaoContent = result.getResult();
            if (baoliaoContent != null){
                mBaoliaoContent = baoliaoContent;
                layout.setVisibility(View.VISIBLE);
                // Concatenating with "" turns a null username into the text "null" instead of
                // passing null to setText.
                title.setText(""+baoliaoContent.getUsername());
                time.setText(baoliaoContent.getTime());
                content.setText(Html.fromHtml(baoliaoContent.getContent()));
                boolean is_images = baoliaoContent.isIs_images();
                boolean is_video = baoliaoContent.isIs_video();
                // Images take precedence. When both flags are true, only the photo slots are
                // filled and the video tile stays hidden. When neither is true, only the text is
                // shown.
                if (is_images){
                    photoTypeDisplay();
                }else if (is_video){
                    videoRadioDisplay();
                }
            }
        }
    }

    /**
     * 视频状态显示
     */
    private void videoRadioDisplay(){
        // The tile is looked up on each call rather than in onCreate.
        final RelativeLayout video_radio_layout = (RelativeLayout) this.findViewById(R.id.video_radio_layout);
        final ImageView video_radio_img = (ImageView) this.findViewById(R.id.video_radio_img);
        final String videoUrl = mBaoliaoContent.getVideo_url();
        video_radio_layout.setVisibility(View.VISIBLE);
        // The thumbnail is the first photo field. Appending "" means a null photo reaches the
        // loader as the string "null", and the loader then shows its configured placeholder.
        imageLoader.displayImage(mBaoliaoContent.getPhoto()+"", video_radio_img, options);
        // The tile is made visible regardless. A click handler is attached only when a video URL
        // is present, so otherwise the tile shows but does nothing.
        if (!CommonUtils.isNull(videoUrl)) {
            video_radio_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playVideo(videoUrl);
                }
            });
        }
    }

    /**
     * 图片状态显示
     */
    private void photoTypeDisplay(){
        // Each field maps to its own slot independently, so gaps are allowed. For example, with
        // only photo and photo3 set, img and img3 become visible while img2, img4 and img5 keep
        // the visibility from the layout.
        String photo = mBaoliaoContent.getPhoto();
        String photo2 = mBaoliaoContent.getPhoto2();
        String photo3 = mBaoliaoContent.getPhoto3();
        String photo4 = mBaoliaoContent.getPhoto4();
        String photo5 = mBaoliaoContent.getPhoto5();
        if (!CommonUtils.isNull(photo)) {
            img.setVisibility(View.VISIBLE);
            imageLoader.displayImage(photo, img, options);
        }
        if (!CommonUtils.isNull(photo2)) {
            img2.setVisibility(View.VISIBLE);
            imageLoader.displayImage(photo2, img2, options);
        }
        if (!CommonUtils.isNull(photo3)) {
            img3.setVisibility(View.VISIBLE);
            imageLoader.displayImage(photo3, img3, options);
        }

        if (!CommonUtils.isNull(photo4)) {
            img4.setVisibility(View.VISIBLE);
            imageLoader.displayImage(photo4, img4, options);
        }
        if (!CommonUtils.isNull(photo5)) {
            img5.setVisibility(View.VISIBLE);
            imageLoader.displayImage(photo5, img5, options);
        }
    }

    /**
     * Handles a reply delivered as a generic map. It re-serialises map["result"] with the shared
     * ObjectMapper, reads it back as a String-to-String map, and fills the same views as
     * handleBaoliaoContent. A result that is null, an empty string or prints as "[]" skips
     * parsing, but the detail layout is still made visible whenever the map itself is non-null.
     */
    class MyCallBack implements Callback<HashMap<String,Object>>{
        @Override
        public void execute(HashMap<String, Object> map) {
            if(map != null){
                HashMap<String,Object> map2 = new HashMap<>();
                if(map.get("result") != null && !"".equals( map.get("result")) && !"[]".equals(map.get("result").toString())){
                    String list_json = null;
                    try {
                        list_json = JsonUtils.objectMapper.writeValueAsString(map.get("result"));
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    HashMap<String,String> temp;
                    try {
                        // Reading into HashMap<String,String> makes Jackson coerce scalar values
                        // to strings, so a JSON true arrives as "true". A parse or mapping failure
                        // is caught below before any view is touched.
                        temp = JsonUtils.objectMapper.readValue(list_json, new TypeReference<HashMap<String,String>>() {
                        });
                        title.setText(temp.get("username"));
                        time.setText(temp.get("time"));
                        content.setText(Html.fromHtml(temp.get("content")));
                        final String is_video = temp.get("is_video");
                        if (is_video == null){
                            System.out.println("kongzhi zhen a");
                        }else{
                            System.out.println("not kongzhi zhen a");
                        }
                        // Any is_video value other than the exact string "false" selects the video
                        // branch, including "0" or an empty string.
                        if ((is_video != null)&&(!is_video.toString().equals("false"))){
                            final RelativeLayout video_radio_layout = (RelativeLayout) findViewById(R.id.video_radio_layout);
                            ImageView video_radio_img = (ImageView) findViewById(R.id.video_radio_img);
                            // Both branches show the tile. The thumbnail comes from video_url when
                            // that is non-empty; otherwise it comes from photo.
                            String videoImg = temp.get("video_url");
                            if((videoImg != null) && !TextUtils.isEmpty(videoImg)){
                                video_radio_layout.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(videoImg, video_radio_img, options);
                            }else{
                                video_radio_layout.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(temp.get("photo"), video_radio_img, options);
                            }
                            final String videoAddress = temp.get("video_url");
                            if ((videoAddress != null) && !TextUtils.isEmpty(videoAddress)) {
                                video_radio_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        playVideo(videoAddress);
                                    }
                                });
                            }
                        }else if((temp.get("radio") != null) && (!temp.get("radio").toString().equals(""))){
                            // Radio branch: the radio_img thumbnail goes into the first photo
                            // slot, and tapping it passes the radio address to playVideo. This
                            // branch does not change img's visibility.
                            imageLoader.displayImage(temp.get("radio_img"),img,options);
                            final String radioAddress = temp.get("radio");
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    playVideo(radioAddress);
                                }
                            });
                        }else{
                            // With neither video nor radio, the five photo keys fill their slots
                            // independently, as in photoTypeDisplay.
                            if (temp.get("photo") != null && !temp.get("photo").equals("")){
                                img.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(temp.get("photo"),img,options);
                            }
                            if (temp.get("photo2") != null && !temp.get("photo2").equals("")){
                                img2.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(temp.get("photo2"),img2,options);
                            }
                            if (temp.get("photo3") != null && !temp.get("photo3").equals("")){
                                img3.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(temp.get("photo3"),img3,options);
                            }
                            if (temp.get("photo4") != null && !temp.get("photo4").equals("")){
                                img4.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(temp.get("photo4"),img4,options);
                            }
                            if (temp.get("photo5") != null && !temp.get("photo5").equals("")){
                                img5.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(temp.get("photo5"),img5,options);
                            }
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                layout.setVisibility(View.VISIBLE);
            }
        }
    }
}
