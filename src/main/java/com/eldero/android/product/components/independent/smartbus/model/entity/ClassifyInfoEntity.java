package com.eldero.android.product.components.independent.smartbus.model.entity;

/**
 * 公交页签的分类信息（页签固定，暂无字段）
 */
public class ClassifyInfoEntity {
}
