package gov.rentedex.cmp.database;

/**
 * The chat server a server names. Nothing reads its parts yet.
 */
public class UCServerInfo {
}
