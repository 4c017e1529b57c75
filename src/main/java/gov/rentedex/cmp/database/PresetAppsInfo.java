package gov.rentedex.cmp.database;

/**
 * The preset web apps a server names. Nothing reads its parts yet.
 */
public class PresetAppsInfo {
}
