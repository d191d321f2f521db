/*
 * Declares one custom permission name string inside a nested permission class.
 */
package lanviren.com.br.centraltest;

public final class Manifest {

    public static final class permission {

        public static final String MAPS_RECEIVE = "lanviren.com.br.centraltest.permission.MAPS_RECEIVE";
    }

}
