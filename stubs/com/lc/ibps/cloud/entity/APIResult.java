// Stand-in for the platform's API result: the state, message and data of a call.
package com.lc.ibps.cloud.entity;

import lombok.Data;

@Data
public class APIResult<T> {
	private int state;
	private String message;
	private T data;
}
