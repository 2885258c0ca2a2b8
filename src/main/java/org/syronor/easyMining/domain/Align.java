/*
 * Fixed set of three alignment values, each carrying a lowercase name. valueOf maps a name in any
 * letter case to the shared instance and returns null for anything else; a null name throws.
 */
package org.syronor.easyMining.domain;

public class Align {

	public static Align LEFT = new Align("left");
	public static Align CENTER = new Align("center");
	public static Align RIGHT = new Align("right");
	
	private String alignStyle;
	
	private Align(String alignStyle){
		this.alignStyle = alignStyle;
	}
	
	public static Align valueOf(String strAlign){
		strAlign = strAlign.toLowerCase();
		if(LEFT.toString().equals(strAlign)){
			return LEFT;
		}else if(CENTER.toString().equals(strAlign)){
			return CENTER;
		}else if(RIGHT.toString().equals(strAlign)){
			return RIGHT;
		}
		return null;
	}
	
	public String toString(){
		return alignStyle;
	}
}
