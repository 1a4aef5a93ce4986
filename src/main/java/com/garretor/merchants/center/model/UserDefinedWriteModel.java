package com.garretor.merchants.center.model;

/**
 * 预约订单中用户填写的一项（cue_list）；type 为 2 时 address 是地址。
 */
public class UserDefinedWriteModel {
	public String name;
	public String value;
	public int type;
	public String address;
}
