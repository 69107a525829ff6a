/*
 * Orders contacts by their precomputed sortLetters and then by the pinyin of the name; both fields
 * must be non-null.
 */
package com.Cloud.Mall.utils;

import com.Cloud.Mall.bean.BusinessContactsBean;

import java.util.Comparator;

/**
 * 联系人按拼音首字母排序，"#"排在字母之后；首字母相同的按名字的拼音排
 */
public class PinyinComparator implements Comparator<BusinessContactsBean> {

	@Override
	public int compare(BusinessContactsBean o1, BusinessContactsBean o2) {
		if (!o1.sortLetters.equals(o2.sortLetters)) {
			if (o1.sortLetters.equals("#")) {
				return 1;
			}
			if (o2.sortLetters.equals("#")) {
				return -1;
			}
			return o1.sortLetters.compareTo(o2.sortLetters);
		}
		CharacterParser parser = CharacterParser.getInstance();
		// Names are converted to pinyin on every comparison, and the comparison ignores case.
		return parser.getSelling(o1.sp_name).compareToIgnoreCase(parser.getSelling(o2.sp_name));
	}
}
