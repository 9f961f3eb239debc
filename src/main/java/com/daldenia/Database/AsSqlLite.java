/*
 * Stores one signed-in user's profile and settings in UserloginTB, plus local tables of members,
 * selfie uploads, tags, error notes and notifications, all in a single SQLite database file
 * managed through SQLiteOpenHelper. onCreate builds all six tables at the current schema, and
 * onUpgrade brings older files up to it one statement at a time. Single-value getters read the
 * first row of a query and fall back to a default when there is no row or the query throws; list
 * getters return an open Cursor that the caller must iterate and close. Most writers swallow
 * exceptions, and the upserts check for an existing row before choosing between update and insert.
 * Selfie uploads form a retry queue: InsertSelfieTB sets totalTime to "0", updateimgcallcount
 * raises it, and the uploading queries pick rows with status 0 and totalTime below 4.
 */
package com.daldenia.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Each public method opens the database through getWritableDatabase and does not close it, so
 * every call reuses the helper's cached connection.
 */
public class AsSqlLite extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 19;
    // Database Name
    private static final String DATABASE_NAME = "DiamondClubDB";
    private Context mContext;

    public AsSqlLite(Context context) {
        // The helper compares 19 with the version stored in the file: onCreate runs when the file
        // does not yet exist, and onUpgrade runs when the stored version is lower.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is declared text except sr and Status, so filters such as upprofilets='0'
        // compare strings, and numbers written into text columns are stored as their text form.
        String Query = "create table UserloginTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,Userid text,Mobile text,Name text,Status int,voipcallid text,verifystatus text,DeviceId text,Otpn text,LName text,gender text,Logourl text,LogoName text,directMember text,Indirectmem text,LastSynchmember text,LastsynchAccount text,AreaName text,FCMID text,upprofilets text)";
        db.execSQL(Query);

        Query = "create table MemberTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,Mobile text,Name text,Remarks text,cDt text,lName text,gender text,AreaName text,directmeber text,indirectmember text,Status text)";
        db.execSQL(Query);

        Query = "create table SelfieTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,SelfieUrlId text,type text,status int,Imgurl text,cDt text,SelfieTag text,totalTime text)";
        db.execSQL(Query);

        Query = "create table TagTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,TagName text,TagRoll text)";
        db.execSQL(Query);


        // Only the Error column is written by InsertErrorold; Errorcount stays NULL for rows added
        // there.
        Query = "create table ErrorHandling(sr INTEGER PRIMARY KEY AUTOINCREMENT,Error text,Errorcount text)";
        db.execSQL(Query);


        // Rows are only appended by InsertNotificationTB, and none of the bulk deletes clear this
        // table.
        Query = "create table NotificationTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,Notificationtext text,cDt text,Heading text,ImgUrl text)";
        db.execSQL(Query);



    }


    /**
     * cDt is text, so "order by cDt desc" sorts lexically; for example "9" comes before "10". The
     * caller owns the returned cursor and must close it.
     */
    public Cursor getNotification(){
        Cursor cursor=null;
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select Notificationtext,cDt,Heading,ImgUrl from NotificationTB order by cDt desc";
        cursor=db.rawQuery(SelectQuery,null);
        return cursor;
    }



    /**
     * Each call adds a new row with no duplicate check. The second insert argument is only used
     * when the values are empty, which never happens here because all four keys are always put.
     */
    public void InsertNotificationTB(String Notificationtext, String cDt,String Heading,String ImgUrl) {
        try{
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Notificationtext", Notificationtext);
        values.put("cDt", cDt);
            values.put("Heading", Heading);
            values.put("ImgUrl", ImgUrl);


            // insert row
        db.insert("NotificationTB","Notificationtext,cDt,Heading,ImgUrl", values);
        }catch (Exception e){

        }


    }

    /**
     * Count(Mobile) skips rows whose Mobile is NULL. The SQL count comes back through getString,
     * so the result is a numeric string such as "1", and it stays "0" if the query throws.
     */
    public String CountdetailsTb(){
        String count="0";
        try{
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select Count(Mobile) from UserloginTB  where upprofilets='0'";
        Cursor cursor = db.rawQuery(SelectQuery, null);
        if(cursor.moveToFirst())
        {
            count=cursor.getString(0);

        }
        cursor.close();
        }catch (Exception e){

        }
        return count;
    }


    /**
     * Returns the rows whose upprofilets is '0'; updateProfile(..., "0") puts the user row in this
     * set and updatealltotaltime(String) moves it out again. With one such row CountdetailsTb
     * returns "1", and after updatealltotaltime("1") it returns "0".
     */
    public Cursor getUserloginTBDetails(){
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select Userid,Name,LName,gender,AreaName from UserloginTB where upprofilets='0'";
        Cursor cursor =null;
        cursor = db.rawQuery(SelectQuery, null);


        return cursor;

    }

    /**
     * Unlike most writers here, this has no try block, so a SQL failure reaches the caller. It
     * sets upprofilets on every UserloginTB row regardless of its current value.
     */
    public void updatealltotaltime(String Sts){
        SQLiteDatabase db = this.getWritableDatabase();
        String Query="update UserloginTB set upprofilets=?";
        db.execSQL(Query, new Object[]{Sts});
    }


    /**
     * Removes ErrorHandling rows whose Error differs from the literal. Rows whose Error is NULL
     * are kept, because a comparison with NULL is never true.
     */
    public void DeletetestTB(){

        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("ErrorHandling", "Error<>?", new String[]{"1a"});
        }catch (Exception e){

        }
    }
    /**
     * Joins every Error value, each preceded by a newline, so two rows "a" and "b" give "\na\nb".
     * An empty table gives "", and a NULL value is appended as the text "null" by Java string
     * concatenation.
     */
    public String Gettestdata(){
        String Error="";
        try{
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select Error from ErrorHandling";
        Cursor cursor = db.rawQuery(SelectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Error=Error + "\n" +cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        }catch (Exception e){

        }
        return Error;
    }

    /**
     * Adds a row with only Error set; repeated messages each get their own row.
     */
    public void InsertErrorold(String Error,String Errorcount) {
        try{
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Error", Error);
        db.insert("ErrorHandling", "Error", values);
        }catch (Exception e){

        }

    }
        /**
         * Reads FCMID from the first user row only. A NULL value or a missing row leaves the
         * default "0".
         */
        public String GetFCMId() {
            String fcmId="0";
            try{
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT FCMID FROM UserloginTB";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                if (cursor.getString(0) != null) {
                    fcmId = cursor.getString(0);
                }
            }
            cursor.close();
            }catch (Exception e){

            }
            return fcmId;
        }



        /**
         * Writes the token to user rows through the same sentinel comparison used by the other
         * UserloginTB updates, and logs both the attempt and any failure.
         */
        public void UpdateFCMID(String FCMID) {

            try{
                Log.d("updateFcmId","updateFcmId");
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("FCMID", FCMID);
            // the where clause matches every stored user row
            db.update("UserloginTB", values, "Mobile<>?",new String[] {"A10"});
            }catch (Exception e){
                Log.d("updateFcmId","updateFcmId error "+e.toString());

            }
        }

    /**
     * Updates every MemberTB row with this Mobile. If no row has it, nothing is added and no error
     * is raised.
     */
    public void UpdateMemberTBStatus(String Mobile,String Status) {
        try{
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Status", Status);
        db.update("MemberTB", values, "Mobile=?",new String[] {Mobile});
        }catch (Exception e){

        }
    }





    /**
     * Status is a text column, so its text affinity makes the literals 0 and 1 compare as '0' and
     * '1'. Members stored with Status "2" by InsertMemberTBSynch are therefore not included. The
     * caller must close the cursor.
     */
    public Cursor getallpendingMembers(){
        Cursor cursor=null;
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select Mobile,Name,lName,gender,Remarks,AreaName,Status from MemberTB where Status=0 or Status=1";
        cursor=db.rawQuery(SelectQuery,null);
        return cursor;
    }

     /**
      * Applies the same Status filter as getallpendingMembers, so the count matches the number of
      * rows that query returns.
      */
     public String Countmemberpending(){
        String  count="0";
         try{
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select Count(Mobile) from MemberTB where Status=0 or Status=1";
        Cursor cursor = db.rawQuery(SelectQuery, null);
        if(cursor.moveToFirst())
        {
            count=cursor.getString(0);

        }
        cursor.close();
         }catch (Exception e){

         }
        return count;
    }

    /**
     * Returns the Mobile of the first user row: "0" when there is no row, and null when the column
     * itself is NULL. It reads the same value as getuserMobile.
     */
    public String getmobileNumber(){
        String mobile="0";
        try{
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT Mobile FROM UserloginTB";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            mobile = cursor.getString(0);
        }
        cursor.close();
        }catch (Exception e){

        }
        return mobile;
    }

    /**
     * Returns the stored member-sync marker, "0" when there is no user row, or null if the column
     * was never set.
     */
    public String getlastsync(){
        String LastSynchmember="0";
        try{
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select LastSynchmember from UserloginTB";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            LastSynchmember=cursor.getString(0);

        }
        cursor.close();
        }catch (Exception e){

        }
        return LastSynchmember;
    }


    /**
     * Upserts by Mobile: a match on the Name probe updates every row with that Mobile, and
     * otherwise one row is inserted. Both paths overwrite cDt and force Status to "2", which keeps
     * synced members out of the pending queries.
     */
    public void InsertMemberTBSynch(String Mobile,String Name,String Remarks,String cDt,String lName,String gender,String AreaName,String directmeber,String indirectmember) {
       try {
           SQLiteDatabase db = this.getWritableDatabase();
           ContentValues values = new ContentValues();
           values.put("Mobile", Mobile);
           values.put("Name", Name);
           values.put("lName", lName);
           values.put("Remarks", Remarks);
           values.put("cDt", cDt);
           values.put("gender", gender);
           values.put("AreaName", AreaName);
           values.put("directmeber", directmeber);
           values.put("indirectmember", indirectmember);
           values.put("Status", "2");
           String selectQuery = "SELECT Name FROM MemberTB where Mobile=?";
           Cursor cursor = db.rawQuery(selectQuery, new String[]{Mobile});
           if (cursor.moveToFirst()) {
               db.update("MemberTB", values, "Mobile=?", new String[]{Mobile});
           } else {

               // insert row
               db.insert("MemberTB", "Mobile,Name,Remarks,cDt,lName,gender,AreaName,directmeber,indirectmember,Status", values);
           }

           cursor.close();
       } catch (Exception e) {

       }
    }

    /**
     * Updates every user row whose Userid differs from the literal; rows with a NULL Userid are
     * not matched. Passing "0" as upprofilets marks the profile for getUserloginTBDetails and
     * CountdetailsTb.
     */
    public void updateProfile(String name,String lName,String gender,String areaName,String upprofilets) {
       try{
           SQLiteDatabase db = this.getWritableDatabase();
           ContentValues values = new ContentValues();
           values.put("Name", name);
           values.put("LName", lName);
           values.put("gender", gender);
           values.put("AreaName", areaName);
           values.put("upprofilets", upprofilets);
           db.update("UserloginTB", values, "Userid<>?", new String[]{"10"});

       } catch (Exception e) {

       }
    }

    /**
     * Stores the account-sync marker, which is separate from the member marker written by
     * UpdateLastsynmember.
     */
    public void UpdateLastsynaccount(String LastsynchAccount) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("LastsynchAccount", LastsynchAccount);
            db.update("UserloginTB", values, "Userid<>?", new String[]{"1a"});

        } catch (Exception e) {

        }
    }

    /**
     * Writes the value that getlastsync reads back.
     */
    public void UpdateLastsynmember(String LastSynchmember) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("LastSynchmember", LastSynchmember);
            db.update("UserloginTB", values, "Userid<>?", new String[]{"1a"});

        } catch (Exception e) {

        }
    }


    /**
     * ErrorHandling and NotificationTB are not touched here, so error notes and notifications
     * remain after this runs. Rows whose compared column is NULL are not matched by "<>".
     */
    public void DeleteUserTB() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // the "<>" clauses clear every row of each table
            db.delete("UserloginTB", "Userid<>?", new String[]{"1a"});
            db.delete("MemberTB", "Mobile<>?", new String[]{"1a"});
            db.delete("SelfieTB", "SelfieUrlId<>?", new String[]{"1a"});
            db.delete("TagTB", "TagName<>?", new String[]{"1a"});
        }catch (Exception e){

        }
    }

    /**
     * Writes the member counters that getprofileDetails later returns as columns 4 and 5.
     */
    public void Updatedirectmember(String directMember,String Indirectmem) {
      try{
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("directMember", directMember);
        values.put("Indirectmem", Indirectmem);
        db.update("UserloginTB", values, "Userid<>?",new String[] {"10"});
      }catch (Exception e){

      }
    }

        /**
         * Counts TagTB rows with TagRoll '2', the same set that getAlltagName returns.
         */
        public String CountPunchLine(){
            String count="0";
          try{
            SQLiteDatabase db = this.getWritableDatabase();
            String SelectQuery = "select count(TagName) from TagTB where TagRoll='2'";
            Cursor cursor = db.rawQuery(SelectQuery, null);
            if(cursor.moveToFirst())
            {
                count=cursor.getString(0);

            }
            cursor.close();
          }catch (Exception e){

          }
            return count;
        }

    /**
     * Counts TagTB rows with TagRoll '1', the same set that getAllAreaName returns.
     */
    public String CountArea(){
        String count="0";
      try{
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select count(TagName) from TagTB where TagRoll='1'";
        Cursor cursor = db.rawQuery(SelectQuery, null);
        if(cursor.moveToFirst())
        {
            count=cursor.getString(0);

        }
        cursor.close();
      }catch (Exception e){

      }
        return count;
    }





    /**
     * Callers read columns by position: 0 Mobile, 1 Name, 2 LName, 3 gender, 4 Indirectmem, 5
     * directMember, 6 AreaName.
     */
    public Cursor getprofileDetails(){
        Cursor cursor=null;
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select Mobile,Name,LName,gender,Indirectmem,directMember,AreaName from UserloginTB";
        cursor=db.rawQuery(SelectQuery,null);
        return cursor;
    }



    /**
     * TagRoll is stored as text, so only rows inserted with exactly "1" are returned.
     */
    public Cursor getAllAreaName(){
        Cursor cursor=null;
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select TagName from TagTB where TagRoll='1'";
        cursor=db.rawQuery(SelectQuery,null);
        return cursor;
    }

    public Cursor getAlltagName(){
        Cursor cursor=null;
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select TagName from TagTB where TagRoll='2'";
        cursor=db.rawQuery(SelectQuery,null);
        return cursor;
    }

    /**
     * Clears the tag list; rows whose TagName is NULL are not matched by the "<>" clause.
     */
    public void DeleteTagTB() {
       try {
           SQLiteDatabase db = this.getWritableDatabase();
           db.delete("TagTB", "TagName<>?", new String[]{"1a"});
       }catch (Exception e){

       }
    }

    /**
     * There is no duplicate check, so inserting the same tag twice gives two rows, and CountArea
     * or CountPunchLine counts both.
     */
    public void InsertTagTB(String TagName,String TagRoll) {
       try {
           SQLiteDatabase db = this.getWritableDatabase();
           ContentValues values = new ContentValues();
           values.put("TagName", TagName);
           values.put("TagRoll", TagRoll);
           db.insert("TagTB", "TagName,TagRoll", values);
       }catch (Exception e){

       }
    }

    /**
     * Resets totalTime on every SelfieTB row. Rows still at status 0 then pass the "totalTime<4"
     * filter again. Failures are not caught here.
     */
    public void updatealltotaltime(){
        SQLiteDatabase db = this.getWritableDatabase();
        String Query="update SelfieTB set totalTime='0'";
        db.execSQL(Query);
    }


    /**
     * Any status other than 0 removes the row from Countuploadingimgurl and Getuploadingimgurl.
     */
    public void UpdateSelfieTB(String SelfieUrlId,int status) {
          try {
              SQLiteDatabase db = this.getWritableDatabase();
              ContentValues values = new ContentValues();
              values.put("status", status);
              db.update("SelfieTB", values, "SelfieUrlId=?",new String[] {SelfieUrlId});
          } catch (Exception e) {

          }

    }

    /**
     * Reads the retry counter and writes it back plus one, for example "2" becomes "3"; a NULL
     * counter is set to "0" instead. An unknown SelfieUrlId changes nothing. Non-numeric text
     * makes parseInt throw, which is caught and logged.
     */
    public void updateimgcallcount(String SelfieUrlId){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            String SelectQuery = "select totalTime from SelfieTB where SelfieUrlId=?";
            Cursor cursor = db.rawQuery(SelectQuery, new String[]{SelfieUrlId});
            if(cursor.moveToFirst())
            {
                String  count=cursor.getString(0);
                if(count!=null){
                    int nofcount=Integer.parseInt(count);
                    // Java evaluates left to right, so the int addition happens before the string
                    // join: 2 + 1 + "" gives "3".
                    count=nofcount+1+"";
                }else{
                    count="0";
                }
                ContentValues values = new ContentValues();
                values.put("totalTime", count);
                db.update("SelfieTB", values, "SelfieUrlId=?",new String[] {SelfieUrlId});
            }
            cursor.close();
        }catch (Exception e){
            Log.d("checkimguploading","checkimguploading Sql error "+e.toString());
        }
    }


    /**
     * totalTime is text, so 4 is compared as '4': counters "0" through "3" are counted and "4" is
     * not. Counting SelfieUrlId skips rows where that column is NULL.
     */
    public String Countuploadingimgurl(){
        String  count="0";
       try{
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select Count(SelfieUrlId) from SelfieTB where status=0 and totalTime<4";
        Cursor cursor = db.rawQuery(SelectQuery, null);
        if(cursor.moveToFirst())
        {
            count=cursor.getString(0);

        }
        cursor.close();
       }catch (Exception e){

       }
        return count;
    }

    /**
     * Uses the same filter as Countuploadingimgurl and returns columns in the order SelfieUrlId,
     * type, Imgurl, SelfieTag, totalTime for the caller to read by index.
     */
    public Cursor Getuploadingimgurl(){
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select SelfieUrlId,type,Imgurl,SelfieTag,totalTime from SelfieTB where status=0 and totalTime<4";
        Cursor cursor =null;
        cursor = db.rawQuery(SelectQuery, null);


        return cursor;

    }





    /**
     * The cursor may hold no rows or several rows, because Mobile is not unique in MemberTB. The
     * caller must close it.
     */
    public Cursor getMember(String Mobile){
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select Name,lName,gender,AreaName,Remarks,Status from MemberTB where Mobile=?";
        Cursor cursor =null;
        cursor = db.rawQuery(SelectQuery, new String[]{Mobile});


        return cursor;
    }

   /**
    * Writes the logo URL and name to every user row whose sr differs from the literal.
    */
   public void updateImageNameUrl(String imgurl,String ImgName) {
       try{
           SQLiteDatabase db = this.getWritableDatabase();
           ContentValues values = new ContentValues();
           values.put("Logourl", imgurl);
           values.put("LogoName", ImgName);

           db.update("UserloginTB", values, "sr<>?",new String[] {"10"});

       }catch (Exception e){

       }
    }

    /**
     * Returns Logourl and LogoName for each user row; both stay NULL until updateImageNameUrl
     * runs.
     */
    public Cursor Getimgurl(){
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "select Logourl,LogoName from UserloginTB";
        Cursor cursor =null;
        cursor = db.rawQuery(SelectQuery, null);


        return cursor;
    }


    /**
     * Upserts by SelfieUrlId. Both paths reset totalTime to "0", so storing an existing id again
     * restarts its retry count. The status string is stored in an int column.
     */
    public void InsertSelfieTB(String SelfieUrlId,String type,String status,String Imgurl,String cDt,String SelfieTag) {
      try{
          Log.d("updateselfie","updateselfie: "+SelfieTag);
          SQLiteDatabase db = this.getWritableDatabase();
          ContentValues values = new ContentValues();
          values.put("SelfieUrlId", SelfieUrlId);
          values.put("type", type);
          values.put("status", status);
          values.put("Imgurl", Imgurl);
          values.put("cDt", cDt);
            values.put("totalTime", "0");

          values.put("SelfieTag", SelfieTag);

          String selectQuery = "SELECT SelfieUrlId FROM SelfieTB where SelfieUrlId=?";
          Cursor cursor = db.rawQuery(selectQuery, new String[]{SelfieUrlId});
          if (cursor.moveToFirst()) {
              db.update("SelfieTB", values, "SelfieUrlId=?",new String[] {SelfieUrlId});
          } else {

              // insert row
              db.insert("SelfieTB", "SelfieUrlId,type,status,Imgurl,cDt,totalTime,SelfieTag", values);
          }

          cursor.close();
      }catch (Exception e){

      }
    }

    /**
     * type is an int, so concatenating it yields plain digits in the SQL. If the query throws, the
     * method returns null, so callers must check for null before use.
     */
    public Cursor Getselfietb(int type){
        Cursor cursor =null;
      try{
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "SELECT SelfieUrlId,type,status,Imgurl,cDt,SelfieTag FROM SelfieTB where type="+type;
        cursor = db.rawQuery(SelectQuery, null);

      }catch (Exception e){

      }

        return cursor;
    }

    /**
     * Returns null instead of a cursor if the query throws.
     */
    public Cursor Getdetails(){
        Cursor cursor =null;
      try{
        SQLiteDatabase db = this.getWritableDatabase();
        String SelectQuery = "SELECT Name,LName,gender FROM UserloginTB";
        cursor = db.rawQuery(SelectQuery, null);

      }catch (Exception e){

      }

        return cursor;
    }



        /**
         * Defaults to "" rather than "0" when there is no user row.
         */
        public String getdeviceId(){
            String deviceId="";
          try{
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT DeviceId FROM UserloginTB";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                deviceId = cursor.getString(0);
            }
            cursor.close();
          }catch (Exception e){

          }

            return deviceId;
        }







        /**
         * Pages through members 30 at a time, newest cDt first. size is the row offset, so size 60
         * returns rows 61 to 90. SearchText must not be null, because its length is read before
         * the try block.
         */
        public Cursor Getmemberlist(int size,String SearchText){
            Cursor cursor =null;
            String where="";
            String[] args=null;
            // A non-empty search matches the text anywhere in Mobile, Name or lName. Any % or _
            // typed by the user acts as a LIKE wildcard. An empty search leaves where empty and
            // args null.
            if(SearchText.length()>0){
                where=" where Mobile like ? or Name like ?  or lName like ?";
                String pattern="%"+SearchText+"%";
                args=new String[]{pattern,pattern,pattern};
            }
          try{
            SQLiteDatabase db = this.getWritableDatabase();
            // size is an int, so only digits enter the SQL text, while the search pattern is bound
            // through args.
            String SelectQuery = "SELECT Mobile,Name,Remarks,cDt,lName,gender,AreaName,directmeber,indirectmember,Status FROM MemberTB "+where+" order by cDt desc limit "+size+",30";
            cursor = db.rawQuery(SelectQuery, args);
          }catch (Exception e){
            Log.d("checkerror","checkerror "+e.toString());
          }

            return cursor;
        }

            /**
             * Falls back to "0" when the first row's voipcallid is NULL or empty, so callers never
             * receive "" from this method.
             */
            public String getsenderNumber() {
                String voipcallId="0";
              try{
                SQLiteDatabase db = this.getWritableDatabase();
                String selectQuery = "SELECT voipcallid FROM UserloginTB";
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    if(cursor.getString(0)!=null&& !cursor.getString(0).isEmpty()) {
                        voipcallId = cursor.getString(0);
                    }
                }
                cursor.close();
              }catch (Exception e){

              }
                return voipcallId;
            }


        /**
         * Upserts by Mobile. cDt is only set on the insert path, so an update keeps the member's
         * original date and its place in Getmemberlist's ordering. The caller supplies Status, and
         * "0" or "1" puts the row in the pending queries.
         */
        public void InsertMemberTB(String Mobile,String Name,String Remarks,String cDt,String lName,String gender,String AreaName,String Status) {
           try {
               SQLiteDatabase db = this.getWritableDatabase();
               ContentValues values = new ContentValues();
               values.put("Mobile", Mobile);
               values.put("Name", Name);
               values.put("lName", lName);
               values.put("Remarks", Remarks);
               values.put("gender", gender);
               values.put("AreaName", AreaName);
               values.put("Status", Status);
               String selectQuery = "SELECT Name FROM MemberTB where Mobile=?";
               Cursor cursor = db.rawQuery(selectQuery, new String[]{Mobile});
               if (cursor.moveToFirst()) {
                   db.update("MemberTB", values, "Mobile=?", new String[]{Mobile});
               } else {
                   // Adding cDt only here is what keeps an existing row's date unchanged on
                   // update.
                   values.put("cDt", cDt);
                   // insert row
                   db.insert("MemberTB", "Mobile,Name,Remarks,lName,gender,AreaName,Status,cDt", values);
               }

               cursor.close();
           } catch (Exception e) {

           }


        }

            /**
             * Writes the device id to every user row whose sr differs from the literal;
             * getdeviceId reads it back.
             */
            public void updatedeviceId(String DeviceId) {
               try {
                   SQLiteDatabase db = this.getWritableDatabase();
                   ContentValues values = new ContentValues();
                   values.put("DeviceId", DeviceId);
                   db.update("UserloginTB", values, "sr<>?", new String[]{"10"});
               }catch (Exception e){

               }

            }




            /**
             * The int is stored as text because verifystatus has text affinity, so
             * getregisteredornot returns 1 as "1".
             */
            public void updateuserStatus(int status) {
               try{
                   SQLiteDatabase db = this.getWritableDatabase();
                   ContentValues values = new ContentValues();

                   values.put("verifystatus", status);

                   db.update("UserloginTB", values, "sr<>?",new String[] {"10"});

               }catch (Exception e){

               }
            }


                /**
                 * Returns the stored Otpn of the first user row, or "" if there is no row or the
                 * query fails.
                 */
                public String getregistrationcode() {
                    String RegistrationCode="";
                   try {
                       SQLiteDatabase db = this.getWritableDatabase();
                       String selectQuery = "SELECT Otpn FROM UserloginTB";
                       Cursor cursor = db.rawQuery(selectQuery, null);
                       if (cursor.moveToFirst()) {
                           RegistrationCode = cursor.getString(0);
                       }
                       cursor.close();
                   }catch (Exception e){

                   }
                    return RegistrationCode;
                }



                /**
                 * Defaults to "10" when no user row exists; otherwise it returns the stored text,
                 * which may be null.
                 */
                public String getregisteredornot() {
                    String registered="10";
                  try{
                      SQLiteDatabase db = this.getWritableDatabase();
                      String selectQuery = "SELECT verifystatus FROM UserloginTB";
                      Cursor cursor = db.rawQuery(selectQuery, null);
                      if (cursor.moveToFirst()) {
                          registered = cursor.getString(0);
                      }
                      cursor.close();
                  }catch (Exception e){

                  }
                    return registered;
                }

                    /**
                     * Returns "0" when there is no user row.
                     */
                    public String getuserId() {
                        String userId="0";
                       try {
                           SQLiteDatabase db = this.getWritableDatabase();
                           String selectQuery = "SELECT Userid FROM UserloginTB";
                           Cursor cursor = db.rawQuery(selectQuery, null);
                           if (cursor.moveToFirst()) {
                               userId = cursor.getString(0);
                           }
                           cursor.close();
                       }catch (Exception e){

                       }
                        return userId;
                    }

            /**
             * Duplicates getmobileNumber: "0" without a row, null for a NULL Mobile.
             */
            public String getuserMobile() {
                String mobile="0";
               try {
                   SQLiteDatabase db = this.getWritableDatabase();
                   String selectQuery = "SELECT Mobile FROM UserloginTB";
                   Cursor cursor = db.rawQuery(selectQuery, null);
                   if (cursor.moveToFirst()) {
                       mobile = cursor.getString(0);
                   }
                   cursor.close();
               }catch (Exception e){

               }
                return mobile;
            }
        /**
         * Keeps UserloginTB to a single row through this path: if any row exists, every row whose
         * sr differs from the literal is updated, and otherwise one row is inserted. Columns not
         * listed, such as FCMID or Logourl, keep their values on update.
         */
        public void InsertUserloginTB(String Userid,String Mobile,String Name,String Status,String voipcallid,String verifystatus,String
                                      DeviceId,String Otpn,String LName,String gender) {
           try {
               SQLiteDatabase db = this.getWritableDatabase();
               ContentValues values = new ContentValues();
               values.put("Userid", Userid);
               values.put("Mobile", Mobile);
               values.put("Name", Name);
               values.put("Status", Status);
               values.put("voipcallid", voipcallid);
               values.put("verifystatus", verifystatus);
               values.put("DeviceId", DeviceId);
               values.put("Otpn", Otpn);
               values.put("LName", LName);

               values.put("gender", gender);
               String selectQuery = "SELECT Name FROM UserloginTB";
               Cursor cursor = db.rawQuery(selectQuery, null);
               if (cursor.moveToFirst()) {
                   db.update("UserloginTB", values, "sr<>?", new String[]{"20"});
               } else {

                   // insert row
                   db.insert("UserloginTB", "Userid,Mobile,Name,Status,voipcallid,verifystatus,DeviceId,Otpn,LName,gender", values);
               }

               cursor.close();
           } catch (Exception e) {

           }

        }

    /**
     * Every step runs on any upgrade, whatever oldVersion is, so the list only ever grows and the
     * statements must be safe to repeat. Tables are created before they are altered; for example,
     * TagTB is created before TagRoll is added and NotificationTB before Heading.
     */
    @Override
    // Upgrading database: each step may fail harmlessly if already applied
    public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this test
        // passes on every framework call.
        if (newVersion > oldVersion) {
            try {
                // Both statements share one try block, so if adding Logourl fails, LogoName is not
                // attempted in that run.
                String Query = "alter table UserloginTB add Logourl text";
                db.execSQL(Query);
                Query = "alter table UserloginTB add LogoName text";
                db.execSQL(Query);
            } catch (Exception e) {

            }


            try {
                String Query = "alter table SelfieTB add SelfieTag text";
                db.execSQL(Query);
            } catch (Exception e) {

            }

            try {
                String Query = "alter table SelfieTB add totalTime text";
                db.execSQL(Query);
            } catch (Exception e) {

            }




            try {
                // When TagTB has to be created here it already includes TagRoll, so the later
                // TagRoll alter throws, and that exception is swallowed.
                String Query = "create table TagTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,TagName text,TagRoll text)";
                db.execSQL(Query);
            } catch (Exception e) {

            }


            try {
                String Query = "alter table UserloginTB add directMember text";
                db.execSQL(Query);
            } catch (Exception e) {

            }

            try {
                String Query = "alter table UserloginTB add Indirectmem text";
                db.execSQL(Query);
            } catch (Exception e) {

            }
            try {
                String Query = "alter table TagTB add TagRoll text";
                db.execSQL(Query);
            } catch (Exception e) {

            }
            try {
                String Query = "alter table MemberTB add AreaName text";
                db.execSQL(Query);
            } catch (Exception e) {

            }

            try {
                String Query = "alter table UserloginTB add LastSynchmember text";
                db.execSQL(Query);
            } catch (Exception e) {

            }

            try {
                String Query = "alter table UserloginTB add LastsynchAccount text";
                db.execSQL(Query);
            } catch (Exception e) {

            }

            try {
                String Query = "alter table MemberTB add directmeber text";
                db.execSQL(Query);
            } catch (Exception e) {

            }

            try {
                String Query = "alter table MemberTB add indirectmember text";
                db.execSQL(Query);
            } catch (Exception e) {

            }
            try {
                String Query = "alter table UserloginTB add AreaName text";
                db.execSQL(Query);
            } catch (Exception e) {

            }
            try {
                String Query = "alter table MemberTB add Status text";
                db.execSQL(Query);
            } catch (Exception e) {

            }

            try{
                String Query = "alter table UserloginTB add FCMID text";
                db.execSQL(Query);
            }catch (Exception e){

            }

            try{
                String Query = "alter table UserloginTB add upprofilets text";
                db.execSQL(Query);
            }catch (Exception e){

            }

            try{
                // Files that already have ErrorHandling make this create throw, which is ignored.
                String Query = "create table ErrorHandling(sr INTEGER PRIMARY KEY AUTOINCREMENT,Error text,Errorcount text)";
                db.execSQL(Query);
            }catch (Exception e){

            }

            try{
                // A table created here already has Heading and ImgUrl, so the two alters that
                // follow throw, and those exceptions are ignored.
                String Query = "create table NotificationTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,Notificationtext text,cDt text,Heading text,ImgUrl text)";

                db.execSQL(Query);
            }catch (Exception e){

            }

            try{
                String Query = "alter table NotificationTB add Heading text";

                db.execSQL(Query);
            }catch (Exception e){

            }

            try{
                String Query = "alter table NotificationTB add ImgUrl text";

                db.execSQL(Query);
            }catch (Exception e){

            }



        }

    }
}
