package com.garretor.merchants.center.model;

public class LeftListModel {
}
