/*
 * Holds a place's name, address and location string, filled by parse. Equality and hashing use
 * only name and location, so two places that differ only in address or display flag count as the
 * same entry in lists and hash collections.
 */
package com.obnonex.vlog.say.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

import java.util.Objects;

public class LocationVo implements IJson {
    private String name;
    private String address;
    private String location;
    /**
     * Starts true and is never changed by parse; only the setter changes it.
     */
    private boolean showAddress = true;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }

    public boolean isShowAddress() {
        return showAddress;
    }

    public void setShowAddress(boolean showAddress) {
        this.showAddress = showAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing classes rather than using instanceof means an instance of a subclass is never
        // equal to a plain LocationVo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LocationVo that = (LocationVo) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(location, that.location);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always give equal
        // hashes.
        return Objects.hash(name, location);
    }

    @Override
    public void parse(JSONObject object) {
        name = object.getString("name");
        address = object.getString("address");
        location = object.getString("location");
    }
}
