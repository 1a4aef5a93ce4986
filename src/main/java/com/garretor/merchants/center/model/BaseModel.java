/*
 * Parent of answer models that carry the shared error fields, such as DianPuClassficationModel.
 */
package com.garretor.merchants.center.model;

import java.io.Serializable;

/**
 * 共有部分：每个回答的 errorCode（"0" 为成功）和 errorMsg（"success" 或失败的原因）。
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String errorCode;
	public String errorMsg;
}
