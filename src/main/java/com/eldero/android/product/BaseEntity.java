package com.eldero.android.product;

/**
 * 实体基类
 */
public class BaseEntity {
}
