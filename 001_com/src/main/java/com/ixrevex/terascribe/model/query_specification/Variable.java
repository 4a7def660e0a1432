/*
 * Holds a named variable with a scope and cookie attributes, all stored as strings. setScope and
 * setPath replace null or empty input with defaults, and the constructors chain through these
 * setters. toString renders "scope$name=value" and, for Cookie scope, appends expiry, path, domain
 * and secure details; the expiry minutes are turned into the largest whole unit by getExpAndUnits.
 * getAllScopes builds the scope choices from whichever file frame is currently open in the
 * application.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.util.IntegerUtils;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.view.file.TafOrTcfFileFrame;
import com.ixrevex.terascribe.view.file.TcfFileFrame;

import java.util.ArrayList;

public class Variable  implements Cloneable {
	/**
	 * Order is Default, then Method and Instance only when the current frame is a TcfFileFrame,
	 * then Request through System, giving 9 entries for such a frame and 7 otherwise.
	 */
	public static String[] getAllScopes() {
		ArrayList<String> scopes = new ArrayList<String>();
		scopes.add(WellKnownScope.Default.toString());
		final TafOrTcfFileFrame fileFrame = Application.getInstance()
                .getFrame().getCurrentWitangoFileFrame();
		if (fileFrame instanceof TcfFileFrame) {
			scopes.add(WellKnownScope.Method.toString());
			scopes.add(WellKnownScope.Instance.toString());
		}
		scopes.add(WellKnownScope.Request.toString());
		scopes.add(WellKnownScope.User.toString());
		scopes.add(WellKnownScope.Cookie.toString());
		scopes.add(WellKnownScope.Application.toString());
		scopes.add(WellKnownScope.Domain.toString());
		scopes.add(WellKnownScope.System.toString());
		return scopes.toArray(new String[scopes.size()]);
	}
	
	public Variable() {
    }

    /**
     * Scope is left at the field's initial DEFAULT_SCOPE.
     */
    public Variable(final String name, final String value) {
        setName(name);
        setValue(value);
    }

    public Variable(final String name, final String value, final String scope) {
        this(name, value);
        setScope(scope);
    }
 
    /**
     * Path goes through setPath, so an empty path is stored as "/".
     */
    public Variable(final String name, final String value, final String scope, final String expiry, final String path, final String domain) {
        this(name, value, scope);  
        setExpiry(expiry);
        setPath(path);
        setDomain(domain);
    }

    @Override
    public Object clone() {
        try   {
               Variable clone = (Variable)super.clone();
               return clone;
            } catch(Exception e) {
             return null;
            }
    }

	public String getDomain() {
		return domain;
	}
        
	public String getExpiry() {
		return expiry;
	}
        
	public String getName() {
		return name;
	}
        
	public String getPath() {
		return path;
	}

	public String getScope() {
		return scope;
	}

	public String getSecure() {
		return secure;
	}

	public String getValue() {
		return value;
	} 
    
	public boolean isDefaultScope() {
		// Exact, case-sensitive comparison with DEFAULT_SCOPE.
		return scope.equals(DEFAULT_SCOPE);
	}
    
    public void setDomain(final String domain) {
		this.domain = domain;
	}
	
	public void setExpiry(final String expiry) {
		this.expiry = expiry;
	}    
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public void setPath(final String path) {
    	this.path = path;
    	// Null or empty input becomes DEFAULT_PATH ("/").
    	if (this.path == null || this.path.length() == 0) {
    		this.path = DEFAULT_PATH;
    	}
    }
    
    public void setScope(final String setter) {
    	scope = setter;
    	// Null or empty input becomes DEFAULT_SCOPE, so scope is never left empty by this setter.
    	if (scope == null || scope.length() == 0) {
    		scope = DEFAULT_SCOPE;
    	}
    }
    
    public void setSecure(final String secure) {
    	this.secure = secure;
    }
    
    public void setValue(final String value) {
		this.value = value;
	}
	
    @Override
    public String toString() {
    	// Example: scope "Request", name "a", value "1" gives "Request$a=1"; a null name or value
    	// is simply left out.
    	StringBuilder desc = new StringBuilder(getScope() + "$");
    	if (getName() != null) {
    		desc.append(getName() + "=");
    	}
    	if (getValue() != null) {
    		desc.append(getValue());
    	}    	
        // Cookie scope is matched ignoring case; an empty expiry, path or domain is shown as
        // Session, Root or This.
        if (getScope().equalsIgnoreCase("Cookie")) {
        	desc.append("; Expiry: " + ((getExpiry() != null) && (getExpiry().length() > 0) ? getExpAndUnits() : "Session"));
        	desc.append("; Path: " + ((getPath() != null) && (getPath().length() > 0) ? getPath() : "Root"));
        	desc.append("; Domain: " + ((getDomain() != null) && (getDomain().length() > 0) ? getDomain() : "This"));
        	if ((getSecure() != null) && getSecure().equalsIgnoreCase("true")) {
        		desc.append("; Secure ");
        	}
        }
    	return desc.toString();
    }

	// expiry is in minutes: 525600 per 365-day year, 1440 per day, 60 per hour
	private String getExpAndUnits() {
		// Units are tested from largest to smallest, so 2880 gives "2 days", 120 gives "2 hours"
		// and 90 gives "90 minutes"; any negative value gives "Now", and 0 matches the year test
		// and gives "0 years".
		final int minutes = IntegerUtils.parseInt(getExpiry());
        String desc = "";
        if (minutes < 0) {
        	desc = "Now"; 
        } else if (minutes % 525600 == 0) {
         	desc = String.valueOf(minutes/525600) + " years";
        } else if (minutes % 1440 == 0) {
        	desc = String.valueOf(minutes/1440) + " days";
        } else if (minutes % 60 == 0) {
        	desc = String.valueOf(minutes/60) + " hours";
        } else {
        	desc = String.valueOf(minutes) + " minutes";
        }
        return desc;
	}

	/**
	 * Package-private fields that start as empty strings; scope starts at DEFAULT_SCOPE.
	 */
	String name = "";
	String value = "";
	String scope = DEFAULT_SCOPE;
	String expiry = "";
	String path = "";	
	String domain = "";
	String secure = "";	
	
	/**
	 * Shared by the scope field's initializer, setScope and isDefaultScope.
	 */
	public static String DEFAULT_SCOPE = "Default";
	public static String DEFAULT_PATH = "/";
}
