/*
 * Date header row of the article list: a head element that cannot be clicked, inflates the section
 * layout and writes its text into section_title.
 */
package com.weldenia.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldenia.self.R;

/**
 * Date header row of MainListViewAdapter. It is not clickable.
 */
public class SectionListElement implements ListElement {

	private String text;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public int getLayoutId() {
		return R.layout.section;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public boolean isHeadView() {
		return true;
	}

	@Override
	public View getViewForListElement(LayoutInflater layoutInflater, Context context, View convertView) {
		// Inflates a new view on every call and ignores convertView, so header rows are never
		// recycled; initView then fills in the text.
		return layoutInflater.inflate(getLayoutId(), null);
	}

	@Override
	public void initView(View convertView) {
		((TextView) convertView.findViewById(R.id.section_title)).setText(text);
	}
}
