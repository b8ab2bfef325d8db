package com.garneno.miabo;

import unnamed.AsnReader;
import unnamed.ByteMap;
import unnamed.DecodingException;
import unnamed.EcKeyPair;
import unnamed.KeyDigest;
import unnamed.PropertyObserver;
import unnamed.Sha1;

/**
 *    Maps phone numbers, representing SMS contacts, to keys.
 */
public final class KeyRing extends ByteMap implements PropertyObserver {
    private KeyRingStore owner;


    /** Constructs a ring with the supplied properties.
     *
     * <p>If no password is supplied no key is stored for this entry.
     *
     * @param name the name associated with the contact
     * @param number the phone number of the contact
     * @param password the password for the contact (can be null)
     */
    public KeyRing (String name, String number, String password) {
        setName (name); setNumber (number);
        if (password != null) {
            this.put ("k", Sha1.digest(password));
            this.putString ("ks", "4");
        }
    }


    /** Constructs a message entry with a key derived from the contact's key.
     *
     * <p>The ring is saved to the given store.
     *
     * @param name the name associated with the contact
     * @param number the phone number of the contact
     * @param publicKey the encoded key data of the contact
     * @param keyPair the key pair used to derive the shared key
     * @param store the store to update
     */
    public KeyRing (String name, String number, AsnReader publicKey, EcKeyPair keyPair, KeyRingStore store) 
            throws DecodingException {

        setPublicKey (publicKey.getEncoded());
        setName (name); setNumber (number);
        this.owner = store;
        this.put ("k",
            (keyPair.deriveSecret(publicKey.getKeyData())).toByteArray());
        this.owner.saveRing(this);
    }


	public KeyRing() {}


    public final synchronized void setNumber (String value) {
        this.putString ("m", value);
    }

    private synchronized void setPublicKey (byte[] value) {
        this.put ("p", value);
        this.putString ("ks", "3");
    }

    public final synchronized byte[] getPublicKey() { 
        return getBytes ("p"); 
    }

    public final synchronized void setName (String value) {
        this.putString ("n", value);
    }

    public final synchronized String getNumber() {
        return this.getString ("m"); 
    }

    public final synchronized String getName() {
        return getString ("n");
    }

    public final synchronized byte[] getKey() {
        return getBytes ("k");
    }


    /**
     * Returns the digest of the contact's stored public key, or null if there is none. The
     * contact compares it with the digest of its own key to see whether we already hold it.
     */
    public final synchronized byte[] getChallenge() {
        byte[] p = getPublicKey();
        if (p == null) return null;
        KeyDigest d = new KeyDigest();
        d.update(p);
        return d.digest();
    }


	public final synchronized void propertyChanged (int position, Object property) {
		// no action is taken on property changes
	}
}
