/*
 * Declares permission name strings as constants in a nested permission class, so code can refer to
 * them without retyping.
 */
package gov.rentedex.cmp;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "gov.rentedex.cmp.permission.MIPUSH_RECEIVE";
		public static final String cmp = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.gov.rentedex.cmp";
		public static final String SHOW_NAV = "gov.rentedex.cmp.permission.SHOW_NAV";
	}
}
