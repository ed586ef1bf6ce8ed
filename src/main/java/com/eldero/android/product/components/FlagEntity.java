/*
 * Database row of the flags table, with an auto key tid, looked up by the pair of id and type
 * columns. It holds a flag value and an info count, both as strings. The string fields start as
 * empty strings rather than null.
 */
package com.eldero.android.product.components;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 标记信息
 *
 */
@Table(name = "flags")
public class FlagEntity {
	/**
	 * tid is the primary key, while FlagStore finds rows by the id and type columns instead.
	 */
	@Column(name = "tid", isId = true)
	public int tid;

	@Column(name = "id")
	public String flagId = "";

	@Column(name = "type")
	public String flagType = "";

	@Column(name = "flag")
	public String flagValue = "";

	@Column(name = "infonum")
	public String infoNum = "";

	public void setFlagId(String bannerId) {
		this.flagId = bannerId;
	}

	public void setFlagType(String flagType) {
		this.flagType = flagType;
	}

	public String getFlagValue() {
		return flagValue;
	}

	public void setFlagValue(String flagValue) {
		this.flagValue = flagValue;
	}

    public String getInfoNum() {
        return infoNum;
    }

    public void setInfoNum(String infoNum) {
        this.infoNum = infoNum;
    }

    @Override
	public String toString() {
		return "FlagEntity{" +
				"tid=" + tid +
				", id='" + flagId + '\'' +
				", type='" + flagType + '\'' +
				", flag='" + flagValue + '\'' +
                ", infonum='" + infoNum + '\'' +
				'}';
	}
}
