package com.ixrevex.terascribe.model.data_source;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Describes a user name and password.
 * 
 */
public final class UserInfo implements Serializable {

    /**
     * Creates a new <code>UserInfo</code> instance with absent user name and password.
     */
    public UserInfo() {
        this(Optional.<String>absent(), Optional.<String>absent());
    }

    /**
     * @param password
     *            user password; not null
     * @param userName
     *            user name; not null
     */
    public UserInfo(Optional<String> password, Optional<String> userName) {
        Preconditions.checkNotNull(password);
        Preconditions.checkNotNull(userName);

        // A blank password is stored as absent, so a present value is never blank.
        if (password.isPresent()) {
            if (StringUtils.isBlank(password.get())) {
                password = Optional.absent();
            }
        }

        if (userName.isPresent()) {
            if (StringUtils.isBlank(userName.get())) {
                userName = Optional.absent();
            }
        }

        this.password = password;
        this.userName = userName;
    }

    /**
     * @param password
     *            user password, may be <code>null</code> or blank
     * @param userName
     *            user name, may be <code>null</code> or blank
     */
    public UserInfo(final String password, final String userName) {
        // A null or blank argument becomes absent before it reaches the Optional constructor,
        // which would reject null.
        this(password != null && !StringUtils.isBlank(password) ? Optional.of(password) : Optional
                .<String>absent(), userName != null && !StringUtils.isBlank(userName) ? Optional
                .of(userName) : Optional.<String>absent());
    }

    /**
     * @return user password; never <code>null</code>
     */
    public Optional<String> getPassword() {
        return password;
    }

    /**
     * @return user name; never <code>null</code>
     */
    public Optional<String> getUserName() {
        return userName;
    }

    /**
     * Only the user name is printed; the password is left out of the string form.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .omitNullValues()
                .add("userName", userName.orNull())
                .toString();
    }

    /**
     * User password. If the password is null or blank, the value is absent.
     */
    private final Optional<String> password;

    /**
     * User name. If the user name is null or blank, the value is absent.
     */
    private final Optional<String> userName;

    private static final long serialVersionUID = 6971395434979921460L;
}
