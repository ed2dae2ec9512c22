package com.welvaren.sdk.base.database;

/**
 * One saved account: the dn table's columns (tt, td, te, tg, tm, ta, tp, tu) and the fields the
 * account list shows, which AccountManager maps from them.
 */
public class AccountInfo {
	public String account;
	public String uid;
	public String status;
	public String token;
	public String tt;
	public String td;
	public String te;
	public String tg;
	public String tm;
	public String ta;
	public String tp;
	public String tu;
}
