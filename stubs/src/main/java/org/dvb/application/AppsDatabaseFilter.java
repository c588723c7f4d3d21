// Stand-in for the Blu-ray player's platform (BD-J): a filter choosing applications from the applications database.
package org.dvb.application;

public abstract class AppsDatabaseFilter {
}
