/*
 * Holds one parsed class file as a node of a dependency graph. The constructor parses the file
 * with ASM's ClassReader, which supplies the name. Three sets hold the edges: the nodes this class
 * refers to, the nodes that refer to it, and the interfaces it implements. The graph builder fills
 * these sets through the getters.
 */
package com.obnevia.core.dependency;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.ClassReader;

/**
 * One class file of the graph, named by its internal name, e.g. "com/x/Foo".
 */
public class DependencyNode {
	ClassReader jClass;
	private File classFile;
	/**
	 * Equality is not overridden, so these sets hold nodes by identity; the graph must share one
	 * node object per class.
	 */
	private Set<DependencyNode> refersTo = new HashSet<DependencyNode>();
	private Set<DependencyNode> referedFrom = new HashSet<DependencyNode>();
	private Set<DependencyNode> interfaces = new HashSet<DependencyNode>();

	/**
	 * The reader takes in the whole class while the stream is open. The finally closes the stream
	 * even if parsing throws.
	 */
	public DependencyNode(File classFile) throws FileNotFoundException, IOException {
		this.classFile = classFile;
		InputStream in = new FileInputStream(classFile);
		try {
			jClass = new ClassReader(in);
		} finally {
			in.close();
		}
	}

	public String getName() {
		return jClass.getClassName();
	}

	public File getClassFile() {
		return classFile;
	}

	/**
	 * Returns the live set rather than a copy, so edges added through it stay on the node.
	 */
	public Set<DependencyNode> getRefersTo() {
		return refersTo;
	}

	public Set<DependencyNode> getReferedFrom() {
		return referedFrom;
	}

	public Set<DependencyNode> getInterfaces() {
		return interfaces;
	}

	@Override
	public String toString() {
		return getName();
	}
}
