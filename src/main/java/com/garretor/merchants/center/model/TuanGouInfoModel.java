package com.garretor.merchants.center.model;

public class TuanGouInfoModel {
}
