package com.calnolio.lisa.widgets.draw;

import java.awt.geom.Line2D;
import java.io.Serializable;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * An immutable integer point; offset and scale always return new instances rather than changing
 * this one.
 */
public class Coordinate implements Serializable {
	/**
	Creates coordinates from an array of xy-coordinates.
	@param xyCoordinates an int[][]-array of xy-coordinates
	@return an array of Coordinate
	*/
	public static Coordinate[] translate(int[][] xyCoordinates){
		Coordinate[] newcoords = new Coordinate[xyCoordinates.length];
		for (int i=0;i<xyCoordinates.length;i++)
			newcoords[i] = new Coordinate(xyCoordinates[i][0], xyCoordinates[i][1]);
		return newcoords;
	}

	private int xPos;
	private int yPos;

	/**
	Creates a placeholder for a coordinate.
	@param x x-position
	@param y y-position
	*/
	public Coordinate(int x, int y){
		xPos = x;
		yPos = y;
	}

	public Coordinate(LNElement element_coordinate) {
		loadFromElement(element_coordinate);
	}

	Coordinate offset(int deltaX, int deltaY) {
		return new Coordinate(xPos + deltaX, yPos + deltaY);
	}

	/**
	Tests if this coordinate lies "on top" of the line between two given coordinates.
	@param lineStart the start of the line used in this test
	@param lineEnd the end of the line used in this test
	@param epsilon the tolerance in pixels
	@return <b>true</b> if this coordinate is closer to the line than epsilon
	**/
	public boolean isRollOver(Coordinate lineStart, Coordinate lineEnd, int epsilon){
		Line2D line = new Line2D.Double(lineStart.getX(),lineStart.getY()
			,lineEnd.getX(),lineEnd.getY());

		// Measures the distance to the segment, not to the infinite line, so points beyond either
		// end count only by their distance to the nearer endpoint.
		if(line.ptSegDist(getX(), getY())<epsilon){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	Tests if the mouse is "on top" of this coordinate. The testing algorithm employed
	is very simple.
	@param mouseCoordinate the position of the mouse
	@param epsilon the tolerance in pixels so that this method will return true if the mouse is on this coordinate
	@return <b>true</b> if the mouse is on top of this coordinate
	**/
	public boolean isRollOver(Coordinate mouseCoordinate, int epsilon){
		if(mouseCoordinate == null)
			return false;
		int distanceX = Math.abs(mouseCoordinate.getX() - getX());
		int distanceY = Math.abs(mouseCoordinate.getY() - getY());
		// Uses a square hit area, not a circle: with epsilon 3, an offset of (3,3) still counts as
		// a hit.
		return distanceX <= epsilon && distanceY <= epsilon;
	}

	public int getX(){
		return xPos;
	}

	public int getY(){
		return yPos;
	}

	public boolean equals(Object object){
		if (object instanceof Coordinate){
			Coordinate testCoord = (Coordinate)object;
			return testCoord.xPos == xPos && testCoord.yPos == yPos;
		}
		return false;
	}

	public int hashCode() {
		// Consistent with equals, but mirrored points such as (1,2) and (2,1) share a hash.
		return xPos + yPos;
	}

	/**
	Creates a String for persistance.<br>
	The format is <i> x-position | y-position </i>.<br>
	<br>
	@return a @String representing this object
	**/
	public String toPersistent(){
		// The "|" separator must stay in step with whatever code parses this string back.
		return xPos + "|" + yPos;
	}

	public String toString(){
		return "x=" + xPos + ", y=" + yPos;
	}

	/**
	Creates and returns a new Coordinate with scaled x, y position
	from this Coordinate.
	@param scaleFactor the factor to scale by, e.g. 0.5 for 50% scaling.
	@return a new Coordinate.
	*/
	public Coordinate scale(double scaleFactor) {
		// The casts truncate toward zero, so scaling 5 by 0.5 gives 2 and -5 gives -2; scaling
		// down and back up can lose a pixel.
		return new Coordinate((int)(xPos * scaleFactor), (int)(yPos * scaleFactor));
	}

	public LNElement getXMLElement(String tagName) {
		LNElement element = new LNElement(tagName);
		element.setAttribute("x", XMLUtil.toString(xPos));
		element.setAttribute("y", XMLUtil.toString(yPos));
		return element;
	}

	private void loadFromElement(LNElement element) {
		// Reads the same "x" and "y" attribute names that getXMLElement writes.
		xPos = XMLUtil.getInteger(element, "x");
		yPos = XMLUtil.getInteger(element, "y");
	}

}
