/*
 * Runs an encrypted message vault on a MIDP device. configure loads counters and settings from the
 * public store and starts opening the elliptic curve in the background. unlock then opens the
 * PIN-keyed stores, waits for the curve, and generates or loads the key pair. Incoming blocks pass
 * through onMessage into the message store and on to the view. sendSms spends one entry of the
 * smsStore credit list for most kinds and puts the entry back in the outbox on failure. Most
 * methods synchronize on the controller, and waitForCurve's timed wait depends on that shared
 * monitor; the busy and locked flags decide how new messages are announced.
 */
package com.garneno.miabo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.PushRegistry;
import javax.microedition.rms.RecordStoreException;

import unnamed.AppLog;
import unnamed.AsnReader;
import unnamed.BadKeyException;
import unnamed.BigInt;
import unnamed.ByteRandom;
import unnamed.ConnectionFactory;
import unnamed.Curve;
import unnamed.ConnectionListener;
import unnamed.DecodingException;
import unnamed.DeviceInfo;
import unnamed.EcKeyPair;
import unnamed.HttpPostTask;
import unnamed.KeyDigest;
import unnamed.KeyedMessage;
import unnamed.LanguageManager;
import unnamed.MessageBlock;
import unnamed.MessageListener;
import unnamed.PersistentVector;
import unnamed.PersistentMap;
import unnamed.RawRecord;
import unnamed.RecordStorage;
import unnamed.SecureSession;
import unnamed.SignedRecord;
import unnamed.SmsConnection;
import unnamed.StringTable;
import unnamed.Surface;
import unnamed.TextMessage;

public final class SafeBoxController implements MessageListener, ConnectionListener
{
    /**
     * Message records, opened with the PIN; each call to openStores closes the previous instance
     * and opens a new one.
     */
    private SafeStore messageStore;
    private KeyRingStore keyBook;
    /**
     * Opened with the PIN; holds the key pair's secret under "prk" and its encoded public key
     * under "pbk".
     */
    private PersistentMap privateStore;

    /**
     * Opened in configure with a fixed key, so it can be read before any PIN is entered; holds
     * counters and settings such as "pinc", "maxpin", "sms", "credits", "locale", "init", and the
     * recovery questions.
     */
    public static PersistentMap publicStore;

    /**
     * Notes opened with the PIN, keyed by note category, each value being the note's string form.
     */
    public PersistentMap noteStore;
    /**
     * Credit list: ten entries are added on first run, sendSms removes the head entry for each
     * billed send, and an empty list sends entries to the outbox; getSmsCount reports its size.
     */
    private PersistentVector smsStore;
    /**
     * PIN given to the last openStores call; lock clears it, changePin compares against it, and
     * saveRecovery writes it into the recovery store.
     */
    private String pin;
    /**
     * Remaining PIN attempts, written to "pinc" whenever it changes.
     */
    private int pinCounter; 
    /**
     * Set by onConnectionEvent once the background open completes; stays null until then.
     */
    private Curve curve;
    private EcKeyPair keyPair; 
    public static StringTable strings;
    /**
     * Created on the first successful unlock with this controller as its listener, then kept
     * across later lock and unlock cycles.
     */
    private SecureSession pushHandler; 

    /**
     * Decides whether openStores generates a new key pair or loads the stored one; cleared once a
     * first unlock completes.
     */
    private boolean firstRun;
    private MIABO midlet;
    private Timer timer;
    /**
     * locked is set by lock and cleared by resume; while it or busy is true, notifyIncoming only
     * flags a new message instead of opening it.
     */
    private boolean locked;
    private boolean busy;

    private SafeBoxView view;

    /**
     * loginCounter is persisted as "lcounter"; smsCount and creditCount mirror the "sms" and
     * "credits" properties.
     */
    private int loginCounter = 1, smsCount = 0, creditCount = 0;

    static 
    { 
        new Vector();
    }

    /**
     * Runs configure, so the public store, strings and curve request exist before any view is
     * attached; setView must be called before unlock or any other method that uses view.
     */
    public SafeBoxController(MIABO midlet) throws IOException, RecordStoreException 
    {    
        this.midlet = midlet;
        configure();    
    }

    public final boolean isFirstRun()
    {
        return firstRun;
    }

    public static StringTable getStrings()
    {
        return strings;
    }

    /**
     * Counts down to zero and no further, then persists the value. Example with maxPinAttempts 3:
     * the first wrong PIN leaves 2 and shows "badpin", the second leaves 1 and shows "lbadpin",
     * and the third returns 0, on which openStores shuts the application down.
     */
    private int onWrongPin()
    {
        if (pinCounter > 0) pinCounter--;  
        publicStore.setProperty("pinc", "" + pinCounter);      
        if (pinCounter == 1) view.showWarning(strings.get("lbadpin"));
        else view.showWarning(strings.get("badpin"));
        return pinCounter;
    }    

    /**
     * Returns false after a wrong PIN, signalled by a BadKeyException from any store; a
     * RecordStoreException propagates unchanged. On success it waits for the curve, creates keys
     * on first run or loads them otherwise, and ensures the push handler exists.
     */
    private synchronized boolean openStores(String pin) throws Throwable
    { 
        // Captured before anything changes, so clearing firstRun later in this call does not
        // switch its branches.
        boolean first = this.firstRun;
        this.pin = pin;
        try
        {
            // The previous message store is closed before reopening, so an unlock after lock does
            // not leave two instances open.
            if (messageStore != null) messageStore.closeAll();
            messageStore = new SafeStore();
            messageStore.open(pin);

            keyBook=new KeyRingStore();
            keyBook.load(pin);

            this.privateStore = new PersistentMap("SPRI", true, pin);
            this.noteStore = new PersistentMap("SNOTE", true, pin);

            // Only on first run does a failure to create SSMS abort; on later runs smsStore keeps
            // its earlier value, possibly null, a case sendSms tolerates by catching
            // NullPointerException.
            try { smsStore = new PersistentVector("SSMS", first, pin); } 
            catch (RecordStoreException ex) 
            {
                if (first) throw ex;
            }         

            // A successful open restores the full attempt count. Config.maxPinAttempts holds the
            // stored "maxpin" value at this point.
            pinCounter = Config.maxPinAttempts;
            publicStore.setProperty("pinc", "" + pinCounter);
        }
        catch (RecordStoreException ex) { throw ex; }
        catch (BadKeyException wpex) 
        {
            // When no attempts remain the application is shut down.
            if (onWrongPin() == 0) midlet.shutdownAsync();
            return false;
        }

        // The curve is opened asynchronously in configure and set in onConnectionEvent. Key
        // generation below needs it.
        if (!waitForCurve()) 
            throw new AppException(strings.get("gcerr"));

        if (first)
        {  
            StringTable.showStatus(strings.get("secq"));    

            // The secret is stored as BigInt bytes and the public key in its ASN encoding;
            // loadKeyPair reads both back in the same form.
            keyPair = EcKeyPair.generate(curve, new ByteRandom());
            privateStore.put("prk", keyPair.secret.toByteArray());
            privateStore.put("pbk", new AsnReader(keyPair.getPublicKey()).getEncoded());

            // Seeds the credit list with the strings "0" to "9"; only the number of entries
            // matters, because sendSms removes the head element.
            for (int n = 0; n < 10; ++n) 
                smsStore.addElement(n + "");   

            AppLog.log("registerPushRegistry");

            try 
            {       
                // Push registration is attempted only when the profiles property names MIDP-2;
                // each failure is logged so that first-run setup still completes.
                final boolean isMidp2 = System.getProperty("microedition.profiles").indexOf("MIDP-2.") >= 0;
                if (isMidp2)
                {
                    String className = "com.garneno.miabo.MIABO";
                    String connection = "sms://:" + Config.smsPort;
                    try 
                    {
                        // An existing registration for the port is removed first, because
                        // PushRegistry.registerConnection fails for a connection that is already
                        // registered; the "*" filter then accepts any sender.
                        boolean registered = (PushRegistry.getMIDlet(connection) != null);
                        if (registered) PushRegistry.unregisterConnection(connection);
                    }
                    catch (Throwable e) { AppLog.logException(e); }
                    try { PushRegistry.registerConnection(connection, className, "*"); }
                    catch (Exception e) { AppLog.logException(e); }               
                }
            }
            catch (Throwable e) { AppLog.logException(e); }
            AppLog.log("registerPushRegistry OK");
        }
        else 
            loadKeyPair();

        if (first)
        {   
            // configure derives firstRun from "init", so a first run that fails before this point
            // repeats the whole setup on the next launch.
            publicStore.setProperty("init", "true");
            this.firstRun = false;
        }
        try 
        {
            // Exceptions are logged and rethrown so that unlock reports them and shuts down.
            if (pushHandler == null) 
            {
                pushHandler = new SecureSession(Config.smsPort);
                pushHandler.setListener(this);
            }
        }
        catch (Throwable ex) { AppLog.logException(ex); throw ex; }

        return true;
    }  

    /**
     * Sets the fixed configuration, detects the platform, initializes or reads the public store,
     * starts the curve open and loads the language strings. Config.maxPinAttempts must be set
     * before the public store is initialized, because first run writes it there, and strings can
     * only be loaded once the stored locale is known.
     */
    private void configure() throws IOException, RecordStoreException     
    {
        Config.smsPort = 17501;
        Config.curveBits = 256;
        Config.workFactor = 256;        
        Config.maxPinLength = 16;
        Config.maxPinAttempts = 3;
        Config.pinConstraint = 0;
        Config.serverUrl = "http://safebox.example";
        Config.macBits = 128;

        AppLog.log("Platform: " + System.getProperty("microedition.platform"));
        AppLog.log("Profiles: " + System.getProperty("microedition.profiles"));

        // The platform property may be null, so every check guards against null before lowercasing
        // it.
        Config.nokia = 
            (System.getProperty("microedition.platform") != null 
            && System.getProperty("microedition.platform").toLowerCase().startsWith("nokia"));

        // testMode is enabled when the lowercased platform name starts with one of several
        // prefixes or contains a given substring, or when SecureSession's platform check holds.
        Config.testMode = 
            (System.getProperty("microedition.platform") != null 
            && System.getProperty("microedition.platform").toLowerCase().startsWith("sonyericsson")) 
            || (System.getProperty("microedition.platform") != null 
            && System.getProperty("microedition.platform").toLowerCase().startsWith("nokiae")) 
            || (System.getProperty("microedition.platform") != null 
            && System.getProperty("microedition.platform").toLowerCase().startsWith("nokian")) 
            || (System.getProperty("microedition.platform") != null 
            && System.getProperty("microedition.platform").toLowerCase().indexOf("s60") >= 0) 
            || (SecureSession.isBlackBerry())
            || (System.getProperty("microedition.platform") != null 
            && System.getProperty("microedition.platform").toLowerCase().startsWith("sunmicrosystems"));

        // When none of these match but the other SecureSession check holds, testMode depends on
        // whether DeviceInfo's flags are nonzero.
        if (!Config.testMode && SecureSession.hasSamsungVibration())  
            Config.testMode = DeviceInfo.getInstance().getFlags() != 0;

        AppLog.log("SF:" + Config.curveBits);              
        // The work factor and MAC size are copied into the static settings of MessageBlock and
        // RecordStorage before any encrypted store is opened with them.
        MessageBlock.WORK_FACTOR = Config.workFactor;
        MessageBlock.MAC_BITS = Config.macBits;
        RecordStorage.workFactor = Config.workFactor;

        String lang = midlet.language;

        // An empty public store means the application has never been set up
        publicStore = new PersistentMap("SPUB", true, Config.bannerLines[0]);
        // Only a store with no entries counts as a fresh install; defaults are written and the sms
        // and credit counters start at zero.
        if (publicStore.size() <= 0)
        {
            firstRun = true;
            publicStore.setProperty("pinc", (this.pinCounter = Config.maxPinAttempts) + "");
            publicStore.setProperty("maxpin", Config.maxPinAttempts + "");            
            publicStore.setProperty("ringtime", "1");   
            publicStore.setProperty("locale", lang);

            smsCount = 0;
            publicStore.setProperty("sms", smsCount + "");

            creditCount = 0;
            publicStore.setProperty("credits", creditCount + "");

            // "langs" holds each locale followed by a semicolon; for example, locales {"en","de"}
            // give "en;de;".
            String langs = "";
            for (int i = 0; i < Config.supportedLocales.length; ++i) 
            {
                langs += Config.supportedLocales[i] + ";";
            }
            publicStore.setProperty("langs", langs);
        }
        else 
        {
            // A missing "init" reads as "false", so firstRun stays true until openStores has
            // completed a first unlock.
            firstRun = publicStore.getProperty("init", "false").equals("false");
            lang = publicStore.getProperty("locale", lang);
            // Integer.parseInt throws NumberFormatException on a value that is not numeric.
            pinCounter = Integer.parseInt(publicStore.getString("pinc"));
            smsCount = Integer.parseInt(publicStore.getProperty("sms", "0"));
            creditCount = Integer.parseInt(publicStore.getProperty("credits", "0"));    
            // The stored "maxpin" replaces the default of 3 and is the value that openStores
            // restores pinCounter to.
            Config.maxPinAttempts = Integer.parseInt(publicStore.getString("maxpin"));   
            // A stored "alfa" of "true" gives pinConstraint 0; any other value gives 2.
            Config.pinConstraint = publicStore.getProperty("alfa", "false").equals("true") ? 0 : 2;   

            // Stores created before "langs" existed get the list written here.
            if (publicStore.getProperty("langs", null) == null)
            {
                String langs = "";
                for (int i = 0; i < Config.supportedLocales.length; ++i) 
                {
                    langs += Config.supportedLocales[i] + ";";
                }
                publicStore.setProperty("langs", langs);
            }
        }     

        // The curve arrives later through onConnectionEvent with id 1; openStores blocks in
        // waitForCurve until then.
        ConnectionFactory.openAsync(Config.curveBits, ConnectionFactory.DEFAULT_TYPE, this);

        // If the resource for the locale cannot be read, the English resource is loaded instead.
        try { LanguageManager.load(lang, "/com/garneno/safebox/res/" + lang + ".txt" , true); }
        catch (IOException ex)
        {
            AppLog.logException(ex);
            LanguageManager.load("en", "/com/garneno/safebox/res/en.txt", true);
        }

        strings=LanguageManager.get(lang);

        if (firstRun)
        {
            // On first run "ucode" records the current time in milliseconds and "lcounter" is
            // seeded; later runs only read "lcounter" back.
            publicStore.setProperty("ucode", System.currentTimeMillis() + "");
            AppLog.log("ucode: "+publicStore.getString("ucode"));
            publicStore.setProperty("lcounter", loginCounter + "");
        }
        else loginCounter = Integer.parseInt(publicStore.getString("lcounter")); 
    }

    /**
     * busy stays set while the stores open, so messages arriving meanwhile are only flagged. A
     * wrong PIN shows the setup screen again; success arms the lock timer and shows the main
     * screen; any other failure shows an alert and shuts down.
     */
    public final synchronized void unlock(String pin)
    {
        busy = true;    
        try 
        { 
            boolean ok = openStores(pin);
            if (!ok) { this.view.showSetup(); return; }

            busy = false;
            scheduleLock(Config.timeoutMillis);

            view.showMain();
        }
        catch (Throwable t) 
        { 
            AppLog.logException(t); 
            view.showAlert(strings.get("unexerr") + "\n(" + t.getMessage() + ")"); 
            busy = false;
            midlet.shutdownAsync();
        }   
    }

    /**
     * A wrong old PIN uses up an attempt through onWrongPin but never shuts down from here.
     * Otherwise each PIN-keyed store is rekeyed in turn before this.pin is updated.
     */
    public final synchronized void changePin(String oldPin, String newPin) 
    {
        busy = true;
        if (!oldPin.equals(this.pin)) onWrongPin();
        else
        {
            view.showWaiting(strings.get("wking"));
            try
            {
                privateStore.getStore().rekey(newPin);
                noteStore.getStore().rekey(newPin);
                smsStore.getStore().rekey(newPin);    
                messageStore.rename(newPin);

                keyBook.rekey(newPin);

                view.showInfo(strings.get("pinchgd"));    

                this.pin = newPin;

                // The recovery store holds the PIN written by saveRecovery, so when it exists the
                // user is asked for the recovery answers again.
                if (RecordStorage.exists("SRECVP")) view.showRecoveryQuestions(false);
                else view.goBack();

                busy = false;
            } 
            catch (RecordStoreException ex)
            {
                view.showAlert(strings.get("unexerr") + "\n(" + ex.getMessage() + ")");
                AppLog.logException(ex);
                view.goBack();
            }
        }  
        busy = false;
    }

    public final void setView(SafeBoxView view)
    {
        this.view = view;
    }

    /**
     * Only event id 1 is handled and its param is the Curve; nothing calls notify, so waitForCurve
     * sees the value at its next 2-second timeout.
     */
    public final void onConnectionEvent(int id, Object param) 
    {
        switch (id) 
        {
            case 1: curve = (Curve)param; break;
        }
    } 

    private synchronized boolean waitForCurve()
    {
        // Waits up to 32 times 2 s, about 64 s, for the curve. wait releases this monitor while
        // it waits.
        int m = 32;
        for (int i = 0; i < m && curve == null; ++i)
            try { wait(2000); } catch (InterruptedException ex) {};

        if (curve != null) return true;
        return false;
    }

    /**
     * Rebuilds the pair from the stored "prk" and "pbk"; on a decoding failure the error is shown,
     * the home screen opens and keyPair keeps its previous value.
     */
    private synchronized void loadKeyPair()
    {
        try 
        { 
            keyPair = new EcKeyPair(
                new BigInt(1, privateStore.getBytes("prk")),
                new AsnReader(privateStore.getBytes("pbk")).getKey()); 
        }
        catch (DecodingException ex) 
        { 
            view.showError(ex, false);
            view.showHome();
        };
    }

    /**
     * Calls setValid(false) on the block before storing it, then stores it and tells the view; any
     * exception shows the error and returns to the main screen.
     */
    public synchronized final void onMessage(MessageBlock m)
    {
        m.setValid(false);
        try
        {
            AppLog.log("Incoming SMS from"+m.getAddress());
            storeSms(m);        
            notifyIncoming(m);
        }
        catch (Exception e) 
        { 
            view.showError(e, false); 
            view.showMain(); 
        }
    }

    private synchronized void storeSms(MessageBlock m)
    {
        messageStore.addRecord(m);
    }

    private synchronized void deleteSms(MessageBlock m)
    {
        messageStore.addSession(m);
    }   

    /**
     * Entries with an empty label are dropped instead of being saved to the outbox.
     */
    private void queueSms(Entry e)
    {
        if (e.getLabel().length() <= 0) return;
        messageStore.saveItem(e);
    }

    /**
     * The current screen is not replaced while locked, busy or showing a form; the view only gets
     * a new-message notice.
     */
    private synchronized void notifyIncoming(MessageBlock m)
    {
        if (locked || busy || view.isShowingForm()) 
        {
            view.notifyNewMessage();
            return;
        }
        view.onMessageReceived();
    }

    /**
     * Returns without doing anything while another operation holds busy.
     */
    public synchronized final void showNote(Stamp note)
    {
        if (busy) return;
        busy = true;

        view.showNoteEntry(note);

        busy = false;        
    }

    /**
     * Dispatches on the runtime type: an Entry is shown directly, a KeyedMessage is decrypted with
     * the sender's ring key if needed, a SignedRecord offers a key import, a RawRecord is shown
     * and written back, and a TextMessage is shown and removed. A sender without a ring or ring
     * key throws AppException to the caller after busy is cleared.
     */
    public synchronized final void handleMessage(Object mess, boolean alert)
    {
        if (busy) return;
        busy = true;

        if (mess instanceof Entry) 
        {         
            view.showItem((Entry)mess, alert);
            busy = false;
            return;
        }

        MessageBlock m = (MessageBlock)mess;
        // Looked up by sender address; null when the sender is not in the key book.
        KeyRing ring = keyBook.findRing(m.getAddress());
        if (m instanceof KeyedMessage) 
        { 
            KeyedMessage um = (KeyedMessage)m;    
            if (!um.isDecrypted())
            {
                if (ring == null) 
                {
                    busy = false;
                    throw new AppException(Surface.replaceAll(strings.get("nopbkey"), "%", m.getAddress()));
                }
                if (ring.getKey() == null)
                {
                    busy = false;
                    throw new AppException(Surface.replaceAll(strings.get("nopbkey"), "%", m.getAddress()));
                }
                view.showWaiting(strings.get("decencsms"));
                try 
                { 
                    decryptWith(um, ring); 
                }
                catch (Throwable x) 
                { 
                    view.showError(x, false); 
                    busy = false;
                    view.goBack();
                    return; 
                }
            }

            // updateRecord writes the message back after it is shown, including after decryption.
            view.showItem(um, alert);  
            messageStore.updateRecord(um);

            busy = false;
        }
        else if (m instanceof SignedRecord) 
        {            
            // The prompt names the sender by ring name when known, otherwise by address.
            String n = (ring != null ? ring.getName() : m.getAddress());
            String s = Surface.replaceAll(strings.get("inpbksms"), "%", n);
            boolean v = view.confirm(s);
            if (v) receiveKey((SignedRecord)m);
            view.goBack();
            busy = false;
        }
        else if (m instanceof RawRecord) 
        { 
            showIncoming((RawRecord)m, alert);
            messageStore.updateRecord(m);

            busy = false;
        }
        else if (m instanceof TextMessage)
        { 
            showTextSms((TextMessage)m);    
            busy = false;        
        }
        busy = false;    
    }

    private synchronized void showTextSms(TextMessage sms)
    {
        try 
        { 
            // The bytes are decoded with the platform default charset; any failure here shows
            // "badsms" and goes back.
            view.showMessage(new String(sms.getData()));
            messageStore.removeRecord(sms);
        }
        catch (Exception ex) 
        { 
            view.showAlert(strings.get("badsms")); 
            view.goBack();
        }
    }

    private synchronized void showIncoming(RawRecord um, boolean alert)
    {
        view.showItem(um, alert);        
    }

    /**
     * Notes are keyed by category, so a second note in the same category replaces the first only
     * after the user confirms; declining returns false.
     */
    public final synchronized boolean saveNote(Stamp note)
    {
        if (noteStore.containsKey(note.getCategory()) && !view.confirm(strings.get("covernote")))
            return false;
        noteStore.setProperty(note.getCategory(), note.toString());
        return true;
    }

    /**
     * Kind 53 is encrypted per contact, 51 is rejected, 100 and 32 are sent as plain text, and 49
     * sends our public key to each name. Every kind other than 100 and 49 costs a credit: for
     * example, kind 32 with three credits sends, leaves two credits and raises creditCount by one.
     */
    public final synchronized void sendSms(Entry e)
    {
        busy = true;
        try
        {     
            // An empty credit list means the message has to wait in the outbox
            try { if (e.getKind() != 100 && e.getKind() != 49) smsStore.elementAt(0); } 
            catch (ArrayIndexOutOfBoundsException ex) 
            {
                queueSms(e);   
                busy = false;
                view.showAlert(strings.get("shnotice"));
                view.showMain(); 
                return;
            }
            catch (NullPointerException npe) {}                        

            view.showWaiting(strings.get("sending"));

            Vector v = null;

            // Every name is checked for a ring with a key before anything is encrypted, so one
            // missing key fails the whole send.
            if (e.getKind() == 53)
            {
                Enumeration ee = e.getNames();
                while (ee.hasMoreElements())
                {
                    String ns = (String)ee.nextElement();
                    if (!keyBook.contains(ns)) throw new AppException(Surface.replaceAll(strings.get("nopbkey"), "%", ns)); 
                    KeyRing ring = keyBook.findRing(ns);
                    if (ring.getKey() == null) throw new AppException(Surface.replaceAll(strings.get("nopbkey"), "%", ns));
                }
                v = encryptForContacts(e);
            } 
            else if (e.getKind() == 51) 
            {                                  
                throw new AppException(strings.get("eligh"));
            }    
            else if (e.getKind() == 100 || e.getKind() == 32)
            {
                v = buildSms(e);
            } 
            else if (e.getKind() == 49) 
            { 
                // Kind 49 returns here, before the outbox removal and counter updates below.
                sendToAll(e.getNames());  
                view.onSent();
                busy = false;
                return;
            }
            else throw new RuntimeException("Unrecognized SMS");

            messageStore.removeItem(e);

            view.onSent();
            // smsCount grows by one per call, whatever the number of recipients.
            publicStore.setProperty("sms", ++smsCount + "");
            if (e.getKind() != 100 && e.getKind() != 49) 
            {
                smsStore.removeElementAt(0);
                publicStore.setProperty("credits", ++creditCount + "");
            }

            // Only kinds 53 and 32 get here with kind other than 100, so v is set. When
            // "saveonsent" is "true" or absent, each sent block goes to deleteSms, which passes it
            // to messageStore.addSession.
            if (e.getKind() != 100 && "true".equals(publicStore.getProperty("saveonsent","true")))
            { 
                for (int n = 0; n < v.size(); ++n) 
                    deleteSms((MessageBlock)v.elementAt(n));
            }
            busy = false;
        } 
        catch (AppException ex)         
        { 
            // In every failure path below, only kinds other than 49 and 100 are returned to the
            // outbox.
            if (e.getKind() != 49 && e.getKind() != 100) queueSms(e);                
            view.showAlert(ex.getMessage());
            busy = false;
            view.showMain();
        }
        catch (IOException ex) 
        { 
            if (e.getKind() != 49 && e.getKind() != 100) queueSms(e);                  
            AppLog.logException(ex);
            view.showAlert(strings.get("exio") + " " + ex.getMessage());
            busy = false;
            view.showMain();
        } 
        catch (SecurityException ex)
        {
            // A SecurityException is logged and shows no alert.
            if (e.getKind() != 49 && e.getKind() != 100) queueSms(e);        
            AppLog.logException(ex);    
            busy = false;
            view.showMain();           
        }
        catch (Throwable t) 
        { 
            if (e.getKind() != 49 && e.getKind() != 100) queueSms(e);               
            view.showAlert(strings.get("unexerr") + "\n(" + t.getMessage() + ")");
            busy = false;
            view.showMain();
        } 
    }

    /**
     * Returns one block per name, in enumeration order, each being what pushHandler.sendEncrypted
     * returns for that name's key and the entry's label.
     */
    private synchronized Vector encryptForContacts(Entry e) throws UnsupportedEncodingException, DecodingException
    {
        Vector v = new Vector();
        Enumeration names = e.getNames();
        while (names.hasMoreElements())
        {
            String ns = (String)names.nextElement();
            KeyRing ring = keyBook.findRing(ns);
            if (ring.getKey() == null) throw new AppException(Surface.replaceAll(strings.get("nopbkey"), "%", ns));
            // One encrypted message is produced per recipient. keyBook.findRing is dereferenced
            // directly, which depends on sendSms having checked contains first.
            v.addElement(pushHandler.sendEncrypted(ring.getKey(), ns, e.getLabel()));
        }
        return v;        
    }

    /**
     * Sends the entry's label to each name over a new SmsConnection and collects each result
     * wrapped by MessageBlock.wrap.
     */
    private synchronized Vector buildSms(Entry e) throws DecodingException, IOException
    {
        Vector v = new Vector();
        Enumeration ee = e.getNames();
        while (ee.hasMoreElements())
        {
            String ns = (String)ee.nextElement();                        
            // Type 100 builds the connection with 1 and passes false to send. Every other type
            // uses Config.smsPort and true.
            SmsConnection sc = new SmsConnection(e.getKind() == 100 
                ? 1 : Config.smsPort);
            v.addElement(MessageBlock.wrap(sc.send(ns, e.getLabel(), e.getKind() != 100)));
        }
        return v;        
    }

    /**
     * Sends our public key to each name in order; the first exception stops the remaining sends.
     */
    private synchronized void sendToAll(Enumeration cc) throws DecodingException
    {
        while (cc.hasMoreElements()) 
        {
            String s = (String)cc.nextElement();
            sendKeyTo(s);
        }
    }

    private synchronized void sendKeyTo(String s) throws DecodingException
    {
        // The contact must already be in the key book, because findRing's result is dereferenced.
        KeyRing ring = keyBook.findRing(s);
        // Sends our public key together with the challenge held in that contact's ring.
        pushHandler.sendKey(keyPair.getPublicKey(), null, s, ring.getChallenge());
    }

    /**
     * An IllegalArgumentException from decrypt becomes an AppException with the "badkey" text;
     * other exceptions reach handleMessage's catch.
     */
    private synchronized  boolean decryptWith(KeyedMessage um, KeyRing ring)
    {
        byte[] ph = ring.getKey();
        try 
        {
            um.decrypt(ph); 
            return true;
        }
        catch (IllegalArgumentException ex) 
        {
            throw new AppException(strings.get("badkey"));
        }    
    }

    /**
     * Parses the sender's key, then stores it in a new or updated ring and removes the record. It
     * then compares a digest of our own encoded public key with the record's challenge to decide
     * whether to offer our key back.
     */
    private synchronized void receiveKey(SignedRecord rm)
    {
        AsnReader ar;
        try 
        { 
            ar = new AsnReader(rm.getKeyData()); 
        }
        catch (BadKeyException ex) 
        {
            view.showAlert(strings.get("badakey"));
            view.goBack();
            return;
        }
        catch (Throwable t) 
        { 
            view.showError(t, false); 
            view.goBack();
            return; 
        }

        view.showWaiting(strings.get("storing"));

        byte[] rc = null, ch = null; String aliasName = null;
        verify:
        {
            try 
            {
                ch = new AsnReader(keyPair.getPublicKey()).getEncoded();
                KeyDigest cs = new KeyDigest();
                cs.update(ch);
                rc = cs.digest();

                // ch is reused: it now holds the sender's challenge instead of our encoded key.
                ch = rm.getChallenge();

                KeyRing entry = keyBook.findRing(rm.getAddress());
                if (entry != null)
                {  
                    // A known sender keeps its ring name while the key data is replaced.
                    keyBook.saveRing(new KeyRing(keyBook.findRing(rm.getAddress()).getName(), rm.getAddress(), ar, keyPair, keyBook));
                    messageStore.removeRecord(rm);
                }
                else
                {
                    // If the name prompt is cancelled the method returns at once, storing nothing
                    // and not calling goBack.
                    if ((aliasName = view.askInput(strings.get("pbknam"))) == null) return;
                    keyBook.saveRing(new KeyRing(aliasName, rm.getAddress(), ar, keyPair, keyBook));
                    messageStore.removeRecord(rm);
                }

                if (ch != null) // If a challenge key is present
                {
                    // Only the shorter length is compared; for example, a 16-byte digest against
                    // an 8-byte challenge compares 8 bytes.
                    int matched = 0, m = Math.min(rc.length, rm.getChallenge().length);
                    // The loop has no body. It counts into matched how many leading bytes rc and ch
                    // share.
                    for (int n = 0; n < m && rc[n] == ch[n]; ++n, matched++);
                    // Only the zero case matters: verify is left when the first m bytes of our key
                    // digest and the challenge are equal. For example, rc {5,7,9} and ch {5,7,9}
                    // give matched = 3 = m. The sign of -1 or 1 has no effect.
                    if (((byte)(matched == m ? 0 /* the same key */ : (rc[matched] < ch[matched] ? -1 : 1))) == 0) break verify;
                }

                // Offer our public key in reply unless the digests match
                if (view.confirm(strings.get("pbkok")))
                { 
                    view.showWaiting(strings.get("sending"));
                    sendKeyTo(rm.getAddress()); 
                    view.onSent();
                    return;
                }
            } 
            catch (Throwable t) 
            { 
                view.showError(t, false); 
            }
        }

        view.goBack();
    }

    /**
     * Errors are shown with the retry flag set.
     */
    public final synchronized void remove(Object o)
    {
        try { messageStore.remove(o); } 
        catch (Throwable t) { view.showError(t, true); }
    }

    public final synchronized void removeNote(Stamp note) {
        try { noteStore.remove(note.getCategory()); } 
        catch (Throwable t) { view.showError(t, true); }  
    }

    /**
     * The questions go into the public store, readable before unlock; the two answers joined
     * together, for example "red" and "cat" giving "redcat", become the key of a fresh SRECVP
     * store that holds the current PIN. Any existing recovery store is deleted first, so the old
     * answers no longer open it.
     */
    public final void saveRecovery(String question1, String answer1, String question2, String answer2) 
    {    
        try
        {        
            publicStore.setProperty("q1", question1);
            publicStore.setProperty("q2", question2);

            String passPhrase = answer1 + answer2;

            if (RecordStorage.exists("SRECVP")) 
                RecordStorage.deleteStore("SRECVP");

            PersistentMap pr = new PersistentMap("SRECVP", true, passPhrase);
            pr.setProperty("pin", this.pin);
            pr.flush();

            view.goBack();
        }
        catch (Throwable t) { view.showError(t, true); }  
    }

    /**
     * Opening SRECVP with answers that do not match raises BadKeyException, which shows "badansw";
     * matching answers show the stored PIN.
     */
    public final void checkRecovery(String answer1, String answer2) 
    {    
        try
        {        
            String passPhrase = answer1 + answer2;
            PersistentMap pr = new PersistentMap("SRECVP", true, passPhrase);
            String pin = pr.getProperty("pin", "");    
            pr.flush();
            view.showInfo(strings.get("pinis") + " " + pin);
            view.goBack();
        }
        catch (BadKeyException wpex) { view.showAlert(strings.get("badansw")); view.goBack(); }
        catch (Throwable t) { view.showError(t, true); }
    }

    public final KeyRingStore getKeyBook()
    {
        return this.keyBook;
    }

    public final SafeStore getMessageStore()
    {
        return messageStore;
    }

    /**
     * Returns -1 when smsStore is null or its size cannot be read.
     */
    public final int getSmsCount()
    {
        try { return smsStore.size(); } 
        catch (Throwable t) { return -1; }
    }

    /**
     * The PIN and both counters are posted and the reply is handled by ResponseHandler; the method
     * returns 0 at once, before any response.
     */
    public final synchronized int verifyTopUp(String pin)
    {
        HttpPostTask t = new HttpPostTask();
        Hashtable parms = new Hashtable();
        parms.put("pin", pin);
        parms.put("ref", "1");
        parms.put("credits", "" + creditCount);
        parms.put("sms", "" + smsCount);

        view.showWaiting("Connecting...");

        t.post("https://safebox.example/topup/verification.php", parms, new ResponseHandler(this));
        return 0;
    }

    /**
     * Flushes and closes first, then deletes every record store, including the recovery store and
     * the log.
     */
    public final synchronized void wipe()
    {
        closeStores();
        closePublic();
        closeMessages();
        RecordStorage.deleteStore("SPUB");
        RecordStorage.deleteStore("SPRI");
        RecordStorage.deleteStore("SKRI");
        RecordStorage.deleteStore("SDRF");
        RecordStorage.deleteStore("SREC");
        RecordStorage.deleteStore("SSEN");
        RecordStorage.deleteStore("SSMS");
        RecordStorage.deleteStore("SNOTE");
        RecordStorage.deleteStore("SRECVP");
        AppLog.trimLog();
        RecordStorage.deleteStore("LOG");
    }

    /**
     * Flushes each store that exists; failures are logged so that the remaining stores are still
     * flushed.
     */
    public synchronized final void closeStores()
    {        
        if (smsStore != null) 
        { 
            try { smsStore.flush(); } 
            catch (RecordStoreException ex) { AppLog.logException(ex); } 
        } 

        if (privateStore != null) 
        {
            try { privateStore.flush(); } 
            catch (RecordStoreException ex) { AppLog.logException(ex); } 
        }  

        if (noteStore != null) 
        {
            try { noteStore.flush(); } 
            catch (RecordStoreException ex) { AppLog.logException(ex); } 
        }

        if (keyBook != null)
        {
            Vector keys = keyBook.list(false);
            for (int i = 0; i < keys.size(); ++i)
            {
                keys.elementAt(i);
            }
            try { keyBook.flush(); }
            catch (RecordStoreException ex) { AppLog.logException(ex); } 
        }
    }

    public synchronized final void closeMessages()
    {
        if (messageStore != null) messageStore.closeAll();
    }

    public synchronized final void closePublic()
    {        
        if (publicStore != null) 
        {
            try { publicStore.flush(); } 
            catch (RecordStoreException ex) { AppLog.logException(ex); } 
        }            
    }

    public final void exitApp()
    {
        midlet.shutdownAsync();            
    }

    public final void restartLockTimer()
    {
        scheduleLock(Config.timeoutMillis);
    }

    /**
     * tmo is in milliseconds; the previous timer is cancelled first, so only one RefreshTask is
     * pending at a time.
     */
    public final void scheduleLock(int tmo) 
    {
        cancelLock();
        timer = new Timer();
        timer.schedule(new RefreshTask(this), tmo);
    }

    /**
     * Only a locked controller reacts, clearing the flag and showing the setup screen for PIN
     * entry.
     */
    public final void resume()
    {
        if (locked)
        {
            locked = false;
            view.showSetup();
        }
    }
    public final void cancelLock() 
    {
        if (timer != null) try { timer.cancel(); } catch (Throwable t) {}
    }

    /**
     * Stores are flushed but not closed here; openStores closes the old message store on the next
     * unlock.
     */
    public final void lock() 
    {
        locked = true;
        closeStores();
        pin = null;
        view.showLocked();
    }

    /**
     * Does nothing until the push handler exists; errors are logged.
     */
    public final void stopPush()
    {
        try 
        {
            if (pushHandler == null) return;
            pushHandler.stop(); 
        }
        catch (Throwable t) { AppLog.logException(t); };
    }

    /**
     * These package-private accessors let other classes in the package read the private smsStore
     * and view fields.
     */
    static PersistentVector smsStoreOf(SafeBoxController controller)
    {
        return controller.smsStore;
    }

    static SafeBoxView viewOf(SafeBoxController controller)
    {
        return controller.view;
    }

}
