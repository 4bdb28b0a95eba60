package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's style of a line: its colour and width.
 */
public class Symbol {
	private Color lineColor;
	private int lineWidth;

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}
}
