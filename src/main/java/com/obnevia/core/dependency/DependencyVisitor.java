package com.obnevia.core.dependency;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Collects the internal names of every class that the visited class refers to. The remapper is
 * handed each type name of the class (its own name, super class, interfaces, descriptors,
 * signatures, exceptions, annotations and the types used in method bodies) and keeps it as it is.
 */
public class DependencyVisitor extends ClassRemapper {
	private Set<String> packages;
	private Set<String> interfaceNames = new HashSet<String>();

	public DependencyVisitor() {
		this(new HashSet<String>());
	}

	private DependencyVisitor(final Set<String> packages) {
		// A ClassWriter as the delegate makes every field, method and annotation get visited.
		super(Opcodes.ASM9, new ClassWriter(0), new Remapper() {
			@Override
			public String map(String internalName) {
				packages.add(internalName);
				return internalName;
			}
		});
		this.packages = packages;
	}

	@Override
	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
		if (interfaces != null) {
			interfaceNames.addAll(Arrays.asList(interfaces));
		}
		super.visit(version, access, name, signature, superName, interfaces);
	}

	public Set<String> getPackages() {
		return packages;
	}

	public Set<String> getInterfaceNames() {
		return interfaceNames;
	}
}
