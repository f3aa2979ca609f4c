package com.dorrolor.observe.entity;

import java.io.Serializable;

/**
 * One score record (积分) of the user: the action taken and the points it gave.
 */
public class UserToken implements Serializable {

	private int id;
	private int uid;
	private int actid;
	private int nid;
	private int score;
	/**
	 * The user's total, carried on every record.
	 */
	private int totalscore;
	/**
	 * register, open, read, Comment, praise, recharge or participate.
	 */
	private String useraction;
	/**
	 * addtime and edittime are epoch milliseconds.
	 */
	private long addtime;
	private long edittime;

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setActid(int actid) {
		this.actid = actid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getTotalscore() {
		return totalscore;
	}

	public void setTotalscore(int totalscore) {
		this.totalscore = totalscore;
	}

	public String getUseraction() {
		return useraction;
	}

	public void setUseraction(String useraction) {
		this.useraction = useraction;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public void setEdittime(long edittime) {
		this.edittime = edittime;
	}

}
