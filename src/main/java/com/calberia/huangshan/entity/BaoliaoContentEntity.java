/*
 * Holds the reply for one tip-off's details: a status and a message as strings, plus a result. The
 * result holds the sender, time, text, flags for images and video, the video address and five
 * photo fields. Both classes are Serializable, so either can be put into an intent as an extra.
 */
package com.calberia.huangshan.entity;

import java.io.Serializable;

/**
 * 爆料详情返回
 */
public class BaoliaoContentEntity implements Serializable,BaseEntity{

	private static final long serialVersionUID = 1L;

	private String status;
	private String message;
	private BaoliaoContent result;

	public String getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public BaoliaoContent getResult() {
		return result;
	}

	public static class BaoliaoContent implements Serializable,BaseEntity{
		private static final long serialVersionUID = 1L;
		private String username;
		private String time;
		private String content;
		/**
		 * A reply that leaves out either flag key leaves it false, the boolean field default.
		 */
		private boolean is_images;
		private boolean is_video;
		private String video_url;
		private String photo;
		private String photo2;
		private String photo3;
		private String photo4;
		private String photo5;

		public String getUsername() {
			return username;
		}
		public String getTime() {
			return time;
		}
		public String getContent() {
			return content;
		}
		public boolean isIs_images() {
			return is_images;
		}
		public boolean isIs_video() {
			return is_video;
		}
		public String getVideo_url() {
			return video_url;
		}
		public String getPhoto() {
			return photo;
		}
		public String getPhoto2() {
			return photo2;
		}
		public String getPhoto3() {
			return photo3;
		}
		public String getPhoto4() {
			return photo4;
		}
		public String getPhoto5() {
			return photo5;
		}
	}

}
