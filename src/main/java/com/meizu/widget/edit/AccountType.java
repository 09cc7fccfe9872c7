/*
 * Names the three account kinds with their lowercase storage keys, which toString returns and
 * fromString maps back to a constant.
 */
package com.meizu.widget.edit;

public enum  AccountType {
	FLYME("flyme"), PHONE("phone"), BOTH("both");

	public static final String ACCOUNT_TYPE_FLYME = "flyme";
	public static final String ACCOUNT_TYPE_PHONE = "phone";
	public static final String ACCOUNT_TYPE_BOTH = "both";
	private String key;

	AccountType(String key){
		this.key = key;
	}

	@Override
	public String toString(){
		return key;
	}

	public static AccountType fromString(String dbKey) {
		for (AccountType t:values()) {
			if (dbKey.equals(t.key)){
				return t;
			}
		}
		// Unknown keys throw here; a null key throws NullPointerException from equals instead.
		throw new IllegalArgumentException("unknown accountType");
	}
}
