/*
 * Wraps a list of Compliant records in a single data field; the list is null until set.
 */
package com.ixbetec.studeasepallavi.model;

import java.util.List;

public class Compliants{

	public List<Compliant> data;

	public List<Compliant> getData(){
		return data;
	}

	public void setData(List<Compliant> data){
		this.data = data;
	}

	@Override
 	public String toString(){
		return 
			"Compliants{" + 
			"data = '" + data + '\'' + 
			"}";
		}
}
