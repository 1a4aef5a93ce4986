package com.garretor.merchants.center.model;

public class MerchantModel {
}
