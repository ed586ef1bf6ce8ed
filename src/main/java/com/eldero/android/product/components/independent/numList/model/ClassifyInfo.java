/*
 * Plain entity for one contacts category: id, name, icon address and child flag.
 * ContactsChildListActivity passes the id and name on as "cateid" and "title", and compares the
 * child flag with "1" to pick the next page.
 */
package com.eldero.android.product.components.independent.numList.model;

import com.eldero.android.product.BaseEntity;

/**
 * 通讯录部门分类
 */
public class ClassifyInfo extends BaseEntity {
    // 分类id
    private String classId;
    // 分类名称
    private String className;
    // 分类图标
    private String classPic;
    // "1" 表示有下级分类
    private String hasChild;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassPic() {
        return classPic;
    }

    public void setClassPic(String classPic) {
        this.classPic = classPic;
    }

    /**
     * Kept as a string; only the exact value "1" means the category has children.
     */
    public String getHasChild() {
        return hasChild;
    }

    public void setHasChild(String hasChild) {
        this.hasChild = hasChild;
    }
}
