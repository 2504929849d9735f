package com.samsung.android.artstudio.contract;

public final class R
{
	private R() { }
}
