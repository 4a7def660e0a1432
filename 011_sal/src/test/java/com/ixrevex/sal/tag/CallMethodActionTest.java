/*
 * Runs TML pages through SalTestFramework.page that create a java.util.ArrayList and call its
 * methods by name, checking that a result is stored and that an unknown METHODTYPE makes the page
 * throw.
 */
package com.ixrevex.sal.tag;

import static com.ixrevex.sal.SalTestFramework.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Method calls on an object from a TML page.
 */
class CallMethodActionTest {

    /**
     * Binds a new ArrayList to l in request scope; each test page begins with this assignment.
     */
    static final String LIST = "<@ASSIGN request$l <@CREATEOBJECT TYPE=\"JAVABEAN\" OBJECTID=\"java.util.ArrayList\">>";

    @Test
    void callsAMethodAndStoresItsResult() throws Exception {
        // add puts one element in, so size returns 1; RESULTVARIABLENAME and RESULTVARIABLESCOPE
        // store that value as request$n for the page to print.
        assertEquals("1", page(LIST + "<@SAL:CALLMETHODACTION INSTANCE=@@request$l METHODNAME=\"add\" \"x\">"
                + "<@SAL:CALLMETHODACTION INSTANCE=@@request$l METHODNAME=\"size\" RESULTVARIABLENAME=\"n\" RESULTVARIABLESCOPE=\"request\">"
                + "@@request$n"));
    }

    @Test
    void unknownMethodTypesEndThePage() {
        assertThrows(RuntimeException.class,
            () -> page(LIST + "<@SAL:CALLMETHODACTION INSTANCE=@@request$l METHODNAME=\"size\" METHODTYPE=\"NOSUCH\">"));
    }
}
