/*
 * Keeps one Dagger ObjectGraph that setObjGraph must supply before any other call; get, inject,
 * plus, validate, injectStatics and toString each pass through to that graph.
 */
package com.obnevia.core.dagger;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ObjectGraphHolder {
	ObjectGraph	objGraph;
	
	@Inject
	public ObjectGraphHolder(){ 
	}
	
	public ObjectGraph getObjGraph() {
		// Until the graph is set, every delegating method throws IllegalStateException here.
		if(objGraph==null)
			throw new IllegalStateException("obj graph not initialized");
		return objGraph;
	}



	public void setObjGraph(ObjectGraph objGraph) {
		this.objGraph = objGraph;
	}


	public <T> T get(Class<T> c){
		return getObjGraph().get(c);
	}
	public <T> T inject(T o){
		return getObjGraph().inject(o);
	}
	public ObjectGraph plus(Object... modules){return getObjGraph().plus(modules);}
	public void validate(){ getObjGraph().validate();}
	public void injectStatics(){getObjGraph().injectStatics();}
	public String toString(){ return getObjGraph().toString();}
}
