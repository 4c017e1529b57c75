/*
 * Declares a public class in the utilities package with no fields or methods.
 */
package gov.rentedex.cmp.utiles;

public class RecordAudioPermissionDetect {

}
