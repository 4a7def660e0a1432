/*
 * Wraps a java.time ZoneId as an immutable, archivable value that can be built only through the
 * static factories. Equality and the hash code come from the wrapped ZoneId, which compares by
 * zone ID, so ZoneId.of("UTC") and ZoneId.of("Z") give unequal wrappers. The ID text becomes a
 * TsString lazily and is then cached, and one static TsZoneIdArchiver serves both
 * getArchiverStatic and getArchiver.
 */
package com.ixrevex.core.time;

import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.time.ZoneId;

import javax.annotation.Nullable;

public final class TsZoneId implements Archivable, TsImmutableObject<TsZoneId>{

    /**
     * Archives a zone as its ID string and rebuilds it with ZoneId.of, which throws
     * DateTimeException for a malformed or unknown ID; 29 is the id this archiver reports.
     */
    private static final class TsZoneIdArchiver extends AbstractStringArchiver<TsZoneId> {

        @Override
        public int getId() {
            return 29;
        }

        @Override
        protected String _archive(final TsZoneId object) {
            return object.getId().asString();
        }

        @Override
        protected TsZoneId _unarchive(final String string) {
            return new TsZoneId(ZoneId.of(string));
        }

    }

    public static Archiver getArchiverStatic() {
        return archiver;
    }

    /**
     * Each call builds a new wrapper; two results compare equal as long as the system default zone
     * has not changed.
     */
    public static TsZoneId systemDefault() {
        return new TsZoneId(ZoneId.systemDefault());
    }

    /**
     * An existing TsZoneId is returned as the same instance; any other object goes through its own
     * to conversion.
     */
    public static TsZoneId valueOf(final TsObject object) {
        if(object instanceof TsZoneId) {
            return (TsZoneId) object;
        } else {
            return object.to(TsZoneId.class);
        }
    }

    public static TsZoneId valueOf(final TsString string) {
        // ZoneId.of throws DateTimeException for an ID it cannot parse or find.
        return new TsZoneId(ZoneId.of(string.asString()));
    }

    public static TsZoneId valueOf(final ZoneId zoneId) {
        return new TsZoneId(zoneId);
    }

//-- //

    private TsZoneId(final ZoneId zoneId) {
        this.zoneId = zoneId;
    }

    public ZoneId asZoneId() {
        return this.zoneId;
    }

//-- Overrides --//

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TsZoneId)) {
            return false;
        }
        TsZoneId other = (TsZoneId) obj;
        if (!this.zoneId.equals(other.zoneId)) {
            return false;
        }
        return true;
    }

    @Override
    public final Archiver getArchiver() {
        return archiver;
    }

    public synchronized TsString getId() {
        // Synchronized so that threads racing on the first call cannot each build and return their
        // own TsString.
        if(this.id == null) {
            //Memoized so the same instance always returns the same id object.
            this.id = TsString.valueOf(this.zoneId.getId());
        }
        return this.id;
    }

    @Override
    public int hashCode() {
        return this.zoneId.hashCode();
    }

//-- //

    @Nullable private TsString id = null;
    private final ZoneId zoneId;

//-- Archiving --//

    private static final Archiver archiver = new TsZoneIdArchiver();

}
