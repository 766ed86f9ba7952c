/*
 * Parcelable send option for one message, carried between Android components: a name, an on/off
 * flag and the set of send ways. writeToParcel and the Parcel constructor must agree on field
 * order (string, one byte, string list), and CREATOR is what Android uses to rebuild instances.
 * The type set crosses the parcel as a list of enum constant names, so renaming a constant breaks
 * unparcelling of data written under the old name.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Send option of one message of a device: whether it is sent, and in which ways.
 */
public class MessageSendOption implements Parcelable {

    public static final Creator<MessageSendOption> CREATOR = new Creator<MessageSendOption>() {
        @Override
        public MessageSendOption createFromParcel(Parcel in) {
            return new MessageSendOption(in);
        }

        @Override
        public MessageSendOption[] newArray(int size) {
            return new MessageSendOption[size];
        }
    };

    /**
     * Name of the message
     */
    private String name;

    /**
     * Whether the message is sent
     */
    private boolean switchOn;

    /**
     * Ways the message is sent
     */
    private Set<MessageSendOptionTypeEnum> typeSet;

    public MessageSendOption() {
    }

    /**
     * Reads name, switch and the type names in the order writeToParcel writes them.
     */
    protected MessageSendOption(Parcel in) {
        name = in.readString();
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        switchOn = in.readByte() != 0;
        List<String> types = in.createStringArrayList();
        // A null list means writeToParcel saw a null set, so typeSet stays null rather than empty
        // and null stays distinct from empty.
        if (types != null) {
            typeSet = new HashSet<MessageSendOptionTypeEnum>();
            for (String type : types) {
                // valueOf throws IllegalArgumentException for a name that is not a constant, and
                // duplicate names collapse in the set.
                typeSet.add(MessageSendOptionTypeEnum.valueOf(type));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (switchOn ? 1 : 0));
        List<String> types = null;
        if (typeSet != null) {
            // List order follows the set's iteration order and carries no meaning, since the
            // reader rebuilds a HashSet.
            types = new ArrayList<String>();
            for (MessageSendOptionTypeEnum type : typeSet) {
                types.add(type.name());
            }
        }
        dest.writeStringList(types);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSwitch() {
        return switchOn;
    }

    public void setSwitch(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public Set<MessageSendOptionTypeEnum> getTypeSet() {
        return typeSet;
    }

    public void setTypeSet(Set<MessageSendOptionTypeEnum> typeSet) {
        this.typeSet = typeSet;
    }
}
