// Stand-in for the Blu-ray player's platform (BD-J): the filter choosing the applications of the current service.
package org.dvb.application;

public class CurrentServiceFilter extends AppsDatabaseFilter {
}
