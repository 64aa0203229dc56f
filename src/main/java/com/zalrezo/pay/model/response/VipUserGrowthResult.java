package com.zalrezo.pay.model.response;

/** How VIP growth is earned: HTML text and a picture. */
public class VipUserGrowthResult {

	private String Content;
	private String ImgPath;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getImgPath() {
		return ImgPath;
	}

	public void setImgPath(String imgPath) {
		this.ImgPath = imgPath;
	}
}
