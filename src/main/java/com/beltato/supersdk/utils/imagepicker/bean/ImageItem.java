package com.beltato.supersdk.utils.imagepicker.bean;

/** A picked image: a readable file path and its file name. */
public class ImageItem {

	public String path;
	public String name;
}
