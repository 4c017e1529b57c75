/*
 * Serializable message base that carries a type tag, set by the constructor to the runtime class's
 * simple name so that each subclass tags itself.
 */
package gov.rentedex.uc.entity.common;

import java.io.Serializable;

/**
 * 消息基类,包括消息类型和定义对象等
 * 所有消息都应该继承该类
 */
public class MBaseVO implements Serializable {

	private static final long serialVersionUID = 4442220368183624873L;
	
	private String classType;

	public MBaseVO() {
		this.classType = this.getClass().getSimpleName();
	}
	
	public String getClassType() {
		return classType;
	}
	
	public void setClassType(String classType) {
		this.classType = classType;
	}

}
