package app.net;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;

import org.json.JSONObject;

import app.db.DatabaseLock;
import app.json.JsonUtils;

public abstract class SqliteHelper extends SQLiteOpenHelper
{
	public String tableName;
	public ContentValues values;
	
	public final DatabaseLock lock=new DatabaseLock();
	
	public SqliteHelper(Context context,String name)
	{
		super(context,name,null,1);
	}
	
	@Override
	public final void close()
	{
		try
		{
			this.getWritableDatabase().close();super.close();
		}
		catch(Exception e){}
	}
	
	public static JSONObject putColumn(JSONObject json,Cursor cursor,int index)
	{
		if(json==null || cursor==null) return json;
		
		String name=cursor.getColumnName(index);
		int type=Cursor.FIELD_TYPE_STRING;
        try{type=cursor.getType(index);}catch(Exception e){}  
        
        if(name==null) return json;

        if(type==Cursor.FIELD_TYPE_STRING)
        	json=JsonUtils.put(json,name,cursor.getString(index));
        else if(type==Cursor.FIELD_TYPE_BLOB)
		    json=JsonUtils.put(json,name,cursor.getBlob(index));
		else if(type==Cursor.FIELD_TYPE_FLOAT)
			json=JsonUtils.put(json,name,cursor.getFloat(index));
		else if(type==Cursor.FIELD_TYPE_INTEGER)
			json=JsonUtils.put(json,name,cursor.getLong(index));
		
		return json;
	}
	
	public final static JSONObject cursorToJson(Cursor cursor)
	{
		if(cursor.getCount()==0)
		{
			cursor.close();
			return null;
		}
		
		String[] columns=cursor.getColumnNames();
		
		if(columns==null || columns.length==0)
		{
			cursor.close();
			return null;
		}

		JSONObject json=new JSONObject(),input;
	
		int length=columns.length;
		
		if(cursor.getCount()==1)
		{
			cursor.moveToFirst();
			
			for(int i=0;i<length;i++)
			{
				json=putColumn(json,cursor,cursor.getColumnIndex(columns[i]));
			}
		}
		else
		{			
			while(cursor.moveToNext())
			{
				input=new JSONObject();
								
				for(String column:columns) input=putColumn(input,cursor,cursor.getColumnIndex(column));
				
				if(input==null) continue;
				if(input.length()==0) continue;
								
				json=JsonUtils.put(json,JsonUtils.getString("number",input),input);
			}
		}
		
		cursor.close();
		
		return json;
	}
	
	public final void insertRow(String name,JSONObject json)
	{
		if(ensureTable(name,null)==false) return;
		
		String[] keys=JsonUtils.keys(json);
		
		String keyText="";
		String valueText="";
		
		for(String key:keys)
		{
			keyText=keyText.concat(key).concat(" , ");
			valueText=valueText.concat(jsonFieldToSql(key,json,false));
		}
				
		keyText=keyText.substring(0,keyText.length()-2);
		valueText=valueText.substring(0,valueText.length()-2);
		
		if(name.indexOf(".")>=0) name=name.split("\\.",2)[1];
		this.getWritableDatabase().execSQL("INSERT INTO "+name+" ( "+keyText+" ) VALUES ( "+valueText+" ) ;");
	}
	
	public final void deleteRows(String name,String condition)
	{
		if(ensureTable(name,null)==false) return;
		
		String query="DELETE FROM "
				+(name.indexOf(".")>=0 ? name.split("\\.",2)[1] : name)
				+" ";
		
		if(condition!=null) query=query+"WHERE "+condition+" ";
		
		query=query+" ;";
		
		this.getWritableDatabase().execSQL(query);
	}
	
	public static String jsonFieldToSql(String name,JSONObject json,boolean includeName)
	{
		ContentValues values=new ContentValues();
		boolean text=false,bool=false,integer=false,real=false,nullValue=false;

		// A nested object or array goes in as its JSON text
		try{if(json!=null && json.has(name) && (json.get(name) instanceof String || json.get(name) instanceof JSONObject || json.get(name) instanceof org.json.JSONArray)) text=true;}
		catch(Exception e){}
		if(text)
		{
			// Quotes are doubled so the value stays inside its SQL string literal
			String value=JsonUtils.getString(name,json);
			if(value!=null) value=value.replace("'","''");
			
			if(includeName==false)
				return "'"+value+"' , ";		
			else
				return name+"='"+value+"' , ";		
		}
		
		try{if(json!=null && json.has(name) && (json.get(name) instanceof Boolean)) bool=true;}
		catch(Exception e){}
		if(bool)
		{
			values.put(name,JsonUtils.getBoolean(name,json));
			if(includeName==false)
				return (values.getAsBoolean(name) ? "1" : "0")+" , ";		
			else
				return name+"="+values.getAsBoolean(name)+" , ";		
		}
		
		try{if(json!=null && json.has(name) && (json.get(name) instanceof Integer)) integer=true;}
		catch(Exception e){}
		if(integer)
		{
			values.put(name,JsonUtils.getInt(name,json));
			if(includeName==false)
				return values.getAsInteger(name)+" , ";		
			else
				return name+"="+values.getAsInteger(name)+" , ";	
		}
		
		try{if(json!=null && json.has(name) && (json.get(name) instanceof Long)) integer=true;}
		catch(Exception e){}
		if(integer)
		{
			values.put(name,JsonUtils.getLong(name,json));
			if(includeName==false)
				return values.getAsLong(name)+" , ";		
			else
				return name+"="+values.getAsLong(name)+" , ";	
		}
		
		try{if(json!=null && json.has(name) && (json.get(name) instanceof Double)) real=true;}
		catch(Exception e){}
		if(real)
		{
			values.put(name,JsonUtils.getDouble(name,json));
			if(includeName==false)
				return values.getAsDouble(name)+" , ";		
			else
				return name+"="+values.getAsDouble(name)+" , ";	
		}
		
		try{if(json!=null && json.has(name) && json.isNull(name)) nullValue=true;}
		catch(Exception e){}
		if(nullValue)
		{
			values.put(name,JsonUtils.getDouble(name,json));
			if(includeName==false)
				return "null , ";		
			else
				return name+"="+name+" , ";	
		}
		
		return "";
	}
	
	public final Cursor queryRows(String name,String fields,String condition,String limit)
	{
		if(ensureTable(name,null)==false) return null;
		
		String query="SELECT ";
		query=query+fields+" ";
		query=query+"FROM "+(name.indexOf(".")>=0 ? name.split("\\.",2)[1] : name)+" ";
		
		if(condition!=null) query=query+"WHERE "+condition+" ";
		if(limit!=null) query=query+limit;
		
		query=query+";";
		
		return this.getWritableDatabase().rawQuery(query,null);
	}
	
	public final boolean ensureTable(String name,ContentValues contentValues)
	{
		ContentValues columns=null;
		
		boolean tableExists=false;
						
		if(contentValues!=null)
		{
			if(tableName==null || !(name.equalsIgnoreCase(tableName)))
			{
				String statement="SELECT NAME,TBL_NAME FROM SQLITE_MASTER WHERE tbl_name=? AND TYPE='table' ;";
				Cursor cursor=this.getWritableDatabase().rawQuery(statement,new String[]{String.valueOf(name)});
				tableExists=cursor.getCount()==1;
				cursor.close();
			}
			else tableExists=true;
							
			if(!tableExists)
			{
				tableName=name;
				values=contentValues;
				
				String columnText="", key="";

				Iterator<String> iterator=values.keySet().iterator();
				
				key=iterator.next();
				
				while(key!=null)
				{
					columnText=columnText+key+" "+values.getAsString(key);
					
					if(!iterator.hasNext())
					{
						key=null;break;
					}
					else
					{
						key=iterator.next();
						columnText=columnText+" , ";
					}
				}
				
				String query="CREATE TABLE IF NOT EXISTS `"
						+tableName+"`( "+columnText+" ); ";
				getWritableDatabase().execSQL(query);
				return true;
			}
		}
		
		columns=new ContentValues();
		
		String statement="PRAGMA TABLE_INFO(`"+name+"`) ;";
		Cursor cursor=getWritableDatabase().rawQuery(statement,null);
				
		if(cursor.moveToFirst())
		{
			for(String column:cursor.getColumnNames())
			{
				int index=cursor.getColumnIndex(column);
				if(index>=0) columns.put(column,cursor.getString(index));
			}
			
			cursor.close();
		}
		else columns=null;
		
		if(columns==null) return false;
		
		tableName=name;
		values=columns;
		
		return true;
	}
	
	@SuppressLint("Range")
	public final int countRows(String name,String fields,String condition)
	{
		int result=-1;

		if(ensureTable(name,null)==false) return result;
		
		String query="SELECT ";
		query=query+"COUNT("+fields+") AS MyCount";
		query=query+" FROM "+name;
	
		if(condition!=null) query=query+" WHERE "+condition;
		query=query+" ;";
		
		Cursor cursor=this.getWritableDatabase().rawQuery(query,null);
		if(cursor==null) return result;
		if(cursor.getCount()==0) return 0;
		cursor.moveToFirst();
		result=cursor.getInt(cursor.getColumnIndex("MyCount"));
		if(result==-1) result=0;
		cursor.close();
		
		return result;
	}
	
	public static JSONObject toJson(Cursor cursor)
	{
		return cursor==null ? null : cursorToJson(cursor);
	}

	// the first row as a flat object, or null when there is none; the cursor is closed
	public static JSONObject firstRowAsJson(Cursor cursor)
	{
		if(cursor==null) return null;
		JSONObject json=null;
		if(cursor.moveToFirst())
		{
			json=new JSONObject();
			for(int i=0;i<cursor.getColumnCount();i++) json=putColumn(json,cursor,i);
		}
		cursor.close();
		return json;
	}

	// a row as its record: the JSON in its _value column, or else the row itself
	public static JSONObject rowToRecord(JSONObject row)
	{
		JSONObject record=row==null ? null : JsonUtils.parse(JsonUtils.getString("_value",row));
		return record!=null ? record : row;
	}

	public final Cursor select(String name,String fields,String condition,String limit)
	{
		return queryRows(name==null ? tableName : name,fields,condition,limit);
	}

	public final JSONObject[] queryJsonRows(String name,String condition,String limit)
	{
		Cursor cursor=select(name,"*",condition,limit);
		if(cursor==null) return null;
		JSONObject[] rows=new JSONObject[cursor.getCount()];
		for(int i=0;cursor.moveToNext();i++)
		{
			JSONObject row=new JSONObject();
			for(int c=0;c<cursor.getColumnCount();c++) row=putColumn(row,cursor,c);
			rows[i]=rowToRecord(row);
		}
		cursor.close();
		return rows;
	}

	// records of the current table
	public final JSONObject[] query(String condition)
	{
		return queryJsonRows(null,condition,null);
	}

	// records of the current table; null when none matches
	public final JSONObject[] queryRecords(String condition)
	{
		JSONObject[] rows=query(condition);
		return rows==null || rows.length==0 ? null : rows;
	}

	public final JSONObject queryFirst(String name,String condition,String limit)
	{
		JSONObject[] rows=queryJsonRows(name,condition,limit);
		return rows==null || rows.length==0 ? null : rows[0];
	}

	public final JSONObject queryOne(String name,String condition)
	{
		return queryFirst(name,condition,"LIMIT 1");
	}

	/**
	 * Inserts a record, replacing the row with the same _code. A record that is not a row yet
	 * (no _value) is laid out by ConfigStore.toRow. The values go in as parameters.
	 */
	public final void save(String name,JSONObject json)
	{
		if(json==null) return;
		if(name==null) name=tableName;
		JSONObject row=json.has("_value") ? json : app.data.ConfigStore.toRow(json);
		if(name==null || row==null) return;
		ensureTable(name,app.data.ConfigStore.columns);
		ContentValues contentValues=new ContentValues();
		for(String key:JsonUtils.keys(row))
		{
			Object value=JsonUtils.get(key,row);
			if(value==null) contentValues.putNull(key);
			else if(value instanceof Integer || value instanceof Long) contentValues.put(key,((Number)value).longValue());
			else if(value instanceof Number) contentValues.put(key,((Number)value).doubleValue());
			else if(value instanceof Boolean) contentValues.put(key,((Boolean)value) ? 1 : 0);
			else contentValues.put(key,value.toString());
		}
		getWritableDatabase().insertWithOnConflict("`"+name+"`",null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);
	}

	public final void insertRecord(JSONObject json)
	{
		save(null,json);
	}

	public final void updateRecord(String name,JSONObject json)
	{
		save(name,json);
	}

	@Override
	public final void onCreate(SQLiteDatabase db){}
	@Override
	public final void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){}
}
