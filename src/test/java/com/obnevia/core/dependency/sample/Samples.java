package com.obnevia.core.dependency.sample;

/** Classes for the dependency analysis test: Drawing uses Circle, a Shape, which uses Point. */
interface Shape {
}

class Point {
}

class Circle implements Shape {
	Point center;
}

class Drawing {
	Object draw() {
		return new Circle();
	}
}
