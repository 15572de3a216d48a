/*
 * Builds a dependency graph of compiled classes and walks it. buildNodeGraph scans the given files
 * or directories for class files, makes one DependencyNode per class keyed by its name, then links
 * each node to the classes it references by running a DependencyVisitor over it. The collect
 * methods gather transitive dependencies or referers into a set the caller supplies, and
 * findPathTo reports a reference chain between two nodes. Beyond its logger the service keeps no
 * state, so the maps and sets passed in carry all results.
 */
package com.obnevia.core.dependency;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.log4j.Logger;

@Singleton
public class DependencyAnalysisService {
	Logger logger = Logger.getLogger(getClass());
	@Inject
	public DependencyAnalysisService() {
	}
	
	public Map<String, DependencyNode> buildNodeGraph(File... files) throws FileNotFoundException, IOException {
		FileScanner scanner = new FileScanner();
		// The pattern is applied with find, so it takes any name ending in ".class", such as
		// "Foo.class", and not "Foo.classes".
		Set<File> classFiles = scanner.findFilesMatching(Pattern.compile(".*?\\.class$"), files);
		Map<String, DependencyNode> nodes = initDependencyNodes(classFiles);
		return nodes;
	}
	
	public Collection<DependencyNode> findNodesInPackage(String packageName, Map<String, DependencyNode> nodes) {
		// Node names are compared in slash form, so "com.a" becomes "com/a"; the prefix test also
		// takes "com/ab/X".
		packageName = packageName.replaceAll("\\.", "/");
		Collection<DependencyNode> results = new ArrayList<DependencyNode>();
		for(DependencyNode node : nodes.values()) {
			if(node.getName().startsWith(packageName)) {
				results.add(node);
			}
		}
		return results;
	}
	
	public void collectDependencies(Set<DependencyNode> dependencies, DependencyNode node) {
		// A false result from add means the node was already collected, which stops the recursion
		// on cycles and shared nodes; the starting node is always included.
		if(dependencies.add(node)) {
			for(DependencyNode referent : node.getRefersTo()) {
				collectDependencies(dependencies, referent);
			}
		}
	}
	
	public void collectDependencies(Set<DependencyNode> dependencies, DependencyNode node, DependencyNode... excluded) {
		if(dependencies.add(node)) {
			for(DependencyNode referent : node.getRefersTo()) {
				
				boolean badLink = false;
				// An excluded node is neither added nor followed, but the starting node is still
				// added even if it is in the excluded list.
				for(DependencyNode dontFollow : excluded) {
					if(referent.equals(dontFollow)) {
						badLink = true;
					}
				}
				
				if(!badLink) {
					collectDependencies(dependencies, referent, excluded);
				}
			}
		}
	}
	
	public void collectDependencies(Set<DependencyNode> dependencies, DependencyNode node, String... excludedPackages) {
		if(dependencies.add(node)) {
			for(DependencyNode referent : node.getRefersTo()) {
				
				boolean badLink = false;
				for(String dontFollow : excludedPackages) {
					// Prefixes are matched against slash-form names exactly as given, with no dot
					// conversion here.
					if(referent.getName().startsWith(dontFollow)) {
						badLink = true;
					}
				}
				
				if(!badLink) {
					collectDependencies(dependencies, referent, excludedPackages);
				}
			}
		}
	}
	
	public void collectReferers(Set<DependencyNode> referers, DependencyNode node) {
		// Walks referedFrom edges, the reverse of collectDependencies, so the set ends up holding
		// every class that reaches the start node.
		if(referers.add(node)) {
			for(DependencyNode referer : node.getReferedFrom()) {
				collectReferers(referers, referer);
			}
		}
	}
	

	
	public Map<String, DependencyNode> initDependencyNodes(Set<File> classFiles) throws FileNotFoundException, IOException {
		Map<String, DependencyNode> byClassName = new HashMap<String, DependencyNode>();
		for(File f : classFiles) {
			DependencyNode node = new DependencyNode(f);
			// On a duplicate name the later file replaces the earlier one in the map, and both
			// paths are logged.
			DependencyNode existingNode = byClassName.put(node.getName(), node);
			if(existingNode != null) {
				logger.warn("Duplicate class defnition found: " + f.getAbsolutePath() + " " + existingNode.getClassFile().getAbsolutePath());
			}
		}
		
		// Linking runs only after every node is in the map, so lookups by name can find every
		// class.
		populateDependencyGraph(byClassName);
		
		return byClassName;
	}
	
	private void populateDependencyGraph(Map<String, DependencyNode> nodes) {
		for(DependencyNode node : nodes.values()) {
			DependencyVisitor visitor = new DependencyVisitor();
			node.jClass.accept(visitor, 0);
			
			for(String clsName : visitor.getPackages()) {
				// Names with no node, such as classes outside the scanned files, are dropped;
				// found ones are linked in both directions.
				DependencyNode referent = nodes.get(clsName);
				if(referent != null) {
					referent.getReferedFrom().add(node);
					node.getRefersTo().add(referent);
				} else {
					if(clsName.startsWith("com/rez1")) {
						logger.info("missing ref" + clsName);
					}
				}
			}
			for(String interfaceName : visitor.getInterfaceNames()) {
				DependencyNode referent = nodes.get(interfaceName);
				if(referent != null) {
					// Interfaces are recorded only on the implementing node, with no back link.
					node.getInterfaces().add(referent);
				} else {
					if(interfaceName.startsWith("com/rez1")) {
						logger.info("missing ref" + interfaceName);
					}
				}
			}
		}
	}
	
	public String findPathTo(DependencyNode depSought, DependencyNode node) {
		List<DependencyNode> pathToDependency = new ArrayList<DependencyNode>();
		Set<DependencyNode> visited = new HashSet<DependencyNode>();
		findPathTo(depSought, node, pathToDependency, visited);
		
		StringBuffer sb = new StringBuffer();
		// The first element is the start node, dropped so that only later steps print; each step
		// prints from its last slash, so "com/a/B" gives " -> /B".
		pathToDependency.remove(0);
		for(DependencyNode pathElement : pathToDependency) {
			sb.append(" -> ");
			String path = pathElement.toString();
			sb.append(path.substring(path.lastIndexOf("/")));
		}
		return sb.toString();
	}
	
	public boolean findPathTo(DependencyNode depSought, DependencyNode node, List<DependencyNode> pathToDependency, Set<DependencyNode> visited) {
		// Depth-first search: each node on the successful branch is inserted at the front while
		// unwinding, so the list runs from start to target.
		if(depSought.equals(node)) {
			pathToDependency.add(0, node); // if this is reached, we're in the path
			return true;
		}
		
		for(DependencyNode child : node.getRefersTo()) {
			if(child == node) continue; // for some reason being refered to self is part of graph.
			// Visited is shared across the whole search, so a node that led nowhere is not tried
			// again; the start node itself is never marked.
			if(visited.add(child) && findPathTo(depSought, child, pathToDependency, visited)) {
				pathToDependency.add(0, node); // if this is reached, we're in the path
				return true;
			}
		}
		
		return false;
	}
	
	

}
