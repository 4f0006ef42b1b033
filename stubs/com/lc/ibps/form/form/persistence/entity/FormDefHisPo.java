// Stand-in for the platform's history record of a form, under the form as its parent.
package com.lc.ibps.form.form.persistence.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FormDefHisPo extends FormDefPo {
	private String parentId;
}
