// Stand-in for the platform's form helpers.
package com.lc.ibps.form.util;

import com.lc.ibps.form.form.persistence.entity.FormDefHisPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;

import org.springframework.beans.BeanUtils;

public class FormUtil {
	/** A history copy of the form with its bo link and fields. */
	public static FormDefHisPo toFormDefHisPo(FormDefPo formDefPo) {
		FormDefHisPo his = new FormDefHisPo();
		BeanUtils.copyProperties(formDefPo, his);
		return his;
	}
}
