package com.dorrolor.observe;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Table;

/**
 * Install marker. DBService.install keeps a single row with isRead "isReaded", and installStatu
 * reports 1 once any row exists.
 */
@Table(name=DBConfigure.TABLE_OBSERVER_IS_INSTALL)
public class DBAppGuide {
	@Id
	private int id;
	private String isRead;	//是否已读引导

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
