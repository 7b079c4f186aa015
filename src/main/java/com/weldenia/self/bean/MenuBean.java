/*
 * A side-menu category with a fixed id and name and a changeable background drawable id; only
 * drawableId has a setter, so an entry can swap its image in place.
 */
package com.weldenia.self.bean;

/**
 * 侧边菜单的一项：分类id、名称和背景图
 */
public class MenuBean {

	private int id;
	private String name;
	private int drawableId;

	public MenuBean(int id, String name, int drawableId) {
		this.id = id;
		this.name = name;
		this.drawableId = drawableId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
}
