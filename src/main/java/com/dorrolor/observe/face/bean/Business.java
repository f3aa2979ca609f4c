package com.dorrolor.observe.face.bean;

/**
 * One key of the face keyboard: a face picture with its code name, such as s012, or the delete
 * key, whose type is Del_Type.
 */
public class Business {

	/**
	 * Type of the delete key. Face keys keep the default type 0.
	 */
	public static final int Del_Type = 1;

	private int imgId;
	/**
	 * Drawable name of the face, four characters, so "/" + name is the five-character code put
	 * into the text.
	 */
	private String name;
	private int type;

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
