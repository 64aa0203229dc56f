package com.zalrezo.pay.model.response;

/** One privilege type (a tab of the privilege centre), with the screen's selected and loaded marks. */
public class VipPTypeListResult {

	private int ID;
	private String PTypeName;
	private String ImgPath;
	private boolean selected;
	private boolean loaded;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public String getPTypeName() {
		return PTypeName;
	}

	public String getImgPath() {
		return ImgPath;
	}

	public void setImgPath(String imgPath) {
		this.ImgPath = imgPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
