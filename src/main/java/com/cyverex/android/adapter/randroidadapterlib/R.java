package com.cyverex.android.adapter.randroidadapterlib;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ic_launcher = 0x7f07008b;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 0x7f0d001d;
	}

	public static final class style {
		private style() {
		}

		public static final int RayAppBaseTheme = 0x7f0e00bf;
	}

}
