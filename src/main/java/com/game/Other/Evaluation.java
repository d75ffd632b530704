/*
 * Evaluates script expressions in two forms. result() reads a boolean condition over tokens such
 * as event[], msg[], item[], money or literals with an operator-precedence loop over two
 * IntStacks, and getDestineExpression turns each token into an int from game state. calc, calcAny
 * and calc(String) for mem[] assignments evaluate arithmetic with a recursive-descent parser
 * (operationA, operationB, Number) over + - * / % and brackets. Both paths share the static cursor
 * index and the static buffer string, which Analyzer also overwrites, so calls must run one at a
 * time and each resets them first.
 */
package com.game.Other;

import com.game.Engine.Manager;

public class Evaluation {
	 
	/**
	 * Read position in string, shared by result, getCondition and the static parsing paths, each
	 * of which resets it before use.
	 */
	private static int index;//当前读取的字符下标
    /**
     * Static, so any call that parses replaces the text another call may still be reading.
     */
    private static String string; //没有空格的存放表达式的字符串
    /**
     * Eight values are read per character in calc: placeholders 0–7 address the first character
     * and 8–15 the second.
     */
    private static int MAX_PARAM=8;
    /**
     * 8*2+2 = 18, the placeholder number "\18" that calc replaces with its magic argument.
     */
    public static int MAGIC_ID=MAX_PARAM*2+2;
    private static int params1[]=new int[MAX_PARAM];
    private static int params2[]=new int[MAX_PARAM];
    private static int m_magic=0;
    private int length; //表达式最后一个字符的下标
    /**
     * Operators waiting to be applied, with '#' as the bottom sentinel pushed by result.
     */
    private IntStack operatestack=new IntStack(20); //操作符栈
    /**
     * Operand values; operators store 1 or 0, and any value above 0 counts as true.
     */
    private IntStack conditionstack=new IntStack(20); //条件值栈
    /**
     * A character's position in this string is both the row and the column index into
     * connectionarray.
     */
    private final String operateset=new String("><=&|!()#");//操作符集合
	/**
	 * Row is the operator on top of the stack, column the incoming one: '<' pushes, '>' applies
	 * the top operator, '=' drops a matched pair of brackets or sentinels, and 'E' marks a
	 * mismatch that makes result return false.
	 */
	private final byte connectionarray[][]={
											{'>','>','>','>','>','<','<','>','>'},
		                                    {'>','>','>','>','>','<','<','>','>'},
		                                    {'<','<','>','<','<','<','<','>','>'},
		                                    {'<','<','>','>','>','<','<','>','>'},
		                                    {'<','<','>','>','>','<','<','>','>'},
		                                    {'>','>','>','>','>','>','<','>','>'},
		                                    {'<','<','<','<','<','<','<','=','E'},
		                                    {'>','>','>','>','>','>','E','>','>'},
		                                    {'<','<','<','<','<','<','<','E','='}};
                                            
	public Manager m_Manager; 
		
    public Evaluation(Manager manager)
    {
    	try
    	{
	    	m_Manager=manager;
    	}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public boolean result(String exp)
    {
    	// Expressions containing "chr[" are not parsed: the text slot between '[' and ']' is
    	// compared with everything after '=', so "chr[2]=abc" is true when char_stack[2] holds
    	// "abc".
    	if( exp.indexOf( "chr[" )==-1 )
    	{
			string=Analyzer( exp,0 );
			index=0; 
			// Last valid index; once index passes it the loop feeds '#' as an end marker until the
			// operator stack unwinds.
			length=string.length()-1;
	        conditionstack.clear();  
	        operatestack.clear();
	        operatestack.push('#');
	        while(index<=length||operatestack.peek()!='#'){
	              int ch;
	              if(index<=length)
	                   ch=string.charAt(index);
	              else
	                  ch='#';
                 int pos=operateset.indexOf(ch);  //查找该字符位置
	              // A non-operator character starts a token; getCondition consumes it and advances
	              // index itself, so index is not moved here.
	              if(pos<0){  //是条件
	            	  conditionstack.push(getCondition());
	              } 
	              else{
	            	  // For "event[3]&msg[2]": the first token pushes 1 or 0, '&' beats the '#'
	            	  // sentinel and is pushed, msg[2] pushes its value, and the end marker forces
	            	  // '&' to be applied before '#' meets '#'.
	            	  switch(connectionarray[operateset.indexOf(operatestack.peek())][pos]){//比较优先级
	                   case '<':  //入栈
	                        operatestack.push(ch);
	                        index++;
	                        break;
	                   case '=':   //脱括号
	                        operatestack.pop();
	                        index++;
	                        break;
	                   case '>':   //计算
	                        int operator=operatestack.pop();
	                        int l = 0;
	                        int r;
	                        int result;
	                        // '!' is unary: only one value is popped and r is a dummy 0; other
	                        // operators pop the right operand first because it was pushed last.
	                        if(operator!='!'){ 
	                             r=conditionstack.pop();
	                        }
	                        else
	                             r=0;
	                        l=conditionstack.pop();
	                        switch(operator){
	                               case '!': result=(l>0)?0:1;
	                                         break;
	                               case '|': result=(l>0||r>0)?1:0;
	                                         break;
	                               case '&': result=(l>0&&r>0)?1:0;
	                                         break;
	                               case '>': result=(l>r)?1:0;
                                             break;
	                               case '<': result=(l<r)?1:0;
                                             break;
	                               case '=': result=(l==r)?1:0;
	                                         break;
	                               default : result=l;
	                                         break;
	                         }
	                         conditionstack.push(result);
	                         break;
	                    case 'E':
	                         return false;
	                    }
	              }
	       }
	       // Any positive final value is true.
	       return conditionstack.pop()>0;
    	}
    	else
    	{
    		int open=exp.indexOf("[");
    		int close=exp.indexOf("]");
    		// The slot must be a plain integer, or Integer.parseInt throws NumberFormatException.
    		int slot=Integer.parseInt(exp.substring(open+1,close));
    		String L_exp=Instance.m_instance.smanager.char_stack[slot];
    		String R_exp=exp.substring(exp.indexOf("=")+1,exp.length());
    		return L_exp.equals(R_exp);
    	}    		
    }
    
    //获得条件值
    private int getCondition()
    {
         int start,ch;
         start=index;
         ch=string.charAt(index);
         // Token characters are letters, digits, brackets, commas and '-', so "item[5,2]" or "-3"
         // is read whole while an operator ends it; index stops on the first character after the
         // token.
         while((index<=length)) //判断是否为英文字符或数字或[或]或,或-
         { 
	         if((ch>='a'&&ch<='z')||(ch>='A'&&ch<='Z')||(ch>='0'&&ch<='9')||ch=='['||ch==']'||ch==','||ch=='-')
	         {
	         	 index++;
	         	 if(index<=length)
	             ch=string.charAt(index);
	         }
	         else 
	        	 break;
         }
         return getDestineExpression(string,start,index);
    }
    
    //获得条件值
    public int getDestineExpression(String string,int start,int end)
    {
    	 int i,id,count,close,s,from,val;
         int result=1; //条件值
         // Each branch matches its prefix exactly at start. Flag tokens (event, msg, item, magic)
         // keep the default 1 unless their check fails; result, level, mem, money, prestige and
         // status yield a number; anything else is parsed as a literal from start to end.
         if(string.indexOf("event[",start)==start)
         {
         	from=start+"event[".length();
         	close=string.indexOf(']',from);
         	// Tool.parseInt reads the digits between from and close, so "event[12]" checks event
         	// 12.
         	id=Tool.parseInt(string,from ,close);                         
         	if(!Resource.getEventTriggerd(id))
         	{
         		result=0;
        	}
         }         
         else if(string.indexOf("msg[",start)==start)
         {  
         	from=start+"msg[".length();
         	close=string.indexOf(']',from);
         	id=Tool.parseInt(string,from ,close);
         	// A message counts only when its flag is exactly 1.
         	if(Tool.MessageBoolean[id]!=1)
         	{
         		result=0;
         	}
         }
         else if(string.indexOf("item[",start)==start)
         {
         	from=start+"item[".length();
         	close=string.indexOf(']',from);
         	// Split at the first comma: "item[7,3]" asks findGoods for 3 of item 7.
         	s=string.indexOf(",",from);//物品编号与数量之间的逗号
        	id=Tool.parseInt(string,from ,s);                       
        	count=Tool.parseInt(string,s+1,close);
			if(!Resource.findGoods(id,count))
			{
				result=0;
			}
         }
         else if(string.indexOf("result",start)==start)
         {
         	result=Instance.m_instance.smanager.result;
         }
         else if(string.indexOf("level[",start)==start)
         {
         	from=start+"level[".length();
         	close=string.indexOf(']',from);
         	i=Tool.parseInt(string,from,close);
         	result=Instance.m_instance.mainstage.getCharacterLevel(i);
         }
         else if(string.indexOf("mem[",start)==start)
         {
         	from=start+"mem[".length();
         	close=string.indexOf(']',from);
         	i=Tool.parseInt(string,from,close);
         	result=Instance.m_instance.smanager.mem_stack[i];
         }
         else if(string.indexOf("money",start)==start)
         {
         	from=start+"money".length();
         	// "money[n]" yields current money plus n and sets Success.isgain without changing
         	// smanager.money here: with 100 money, "money[20]" gives 120.
         	if(from<string.length()&&string.charAt(from)=='[')
         	{
         		close=string.indexOf(']',from+1);
         		val=Tool.parseInt(string,from+1,close);
         		Success.isgain=true;//金币是否增加
         		result=Instance.m_instance.smanager.money+val;
         	}
         	else
         	{
         		result=Instance.m_instance.smanager.money;
         	}
         }
         else if(string.indexOf("prestige",start)==start)
         {
         	from=start+"prestige".length();
         	// Like money but without setting isgain: with 40 prestige, "prestige[5]" gives 45.
         	if(from<string.length()&&string.charAt(from)=='[')
         	{
         		close=string.indexOf(']',from+1);
         		val=Tool.parseInt(string,from+1,close);
         		
         		result=Instance.m_instance.smanager.m_prestige+val;
         	}
         	else
         	{
         		result=Instance.m_instance.smanager.m_prestige;
         	}
         }
         else if(string.indexOf("magic[",start)==start)
         {
			from=start+"magic[".length();
			close=string.indexOf(']',from);
			// Split at the comma like item[]; the truth value comes from getCharacterMagic.
			s=string.indexOf(",",from);
			id=Tool.parseInt(string,from ,s);
			count=Tool.parseInt(string,s+1,close);
			if(!Instance.m_instance.mainstage.getCharacterMagic(id, count))
			{
				result=0;
			}
         }
         else if(string.indexOf("status[",start)==start)
         {
			// Only the position after "status[" is passed on; getSpriteStatus finds the comma and
			// ']' itself.
			result=getSpriteStatus(string,start+"status[".length());
         }
         else
         {
         	// A plain number such as "5" or "-2" is parsed from the token span.
         	result=Tool.parseInt(string,start,end);
         }
         return result;      
    }
    
	/**
	 * Fills the shared parameter arrays from the two characters, rewrites placeholders in str as
	 * numbers, then evaluates the text as arithmetic. Each pair of entries reads one property with
	 * argument 0 then 3, the ACT and AD second values going through Instance.m_colonel.
	 */
	public static int calc(String str,Character first,Character second,int magic)
	{
		StringBuffer buf=new StringBuffer();
		index=0;m_magic=magic;
		params1[0]=first.get(Info.Pro_ACT,0);
		params1[1]=Instance.m_colonel.get(first,Info.Pro_ACT,3);
		params1[2]=first.get(Info.Pro_AD,0);
		params1[3]=Instance.m_colonel.get(first,Info.Pro_AD,3);
		params1[4]=first.get(Info.Pro_MC,0);
		params1[5]=first.get(Info.Pro_MC,3);
		params1[6]=first.get(Info.Pro_MD,0);
		params1[7]=first.get(Info.Pro_MD,3);
		
		params2[0]=second.get(Info.Pro_ACT,0);
		params2[1]=Instance.m_colonel.get(second,Info.Pro_ACT,3);
		params2[2]=second.get(Info.Pro_AD,0);
		params2[3]=Instance.m_colonel.get(second,Info.Pro_AD,3);
		params2[4]=second.get(Info.Pro_MC,0);
		params2[5]=second.get(Info.Pro_MC,3);
		params2[6]=second.get(Info.Pro_MD,0);
		params2[7]=second.get(Info.Pro_MD,3);
		

		for(int i=0;i<str.length();i++)
		{
			char ch=str.charAt(i);
			if(ch=='\\')
			{
				// One digit is taken, plus a second if present: "\3" is params1[3], "\12" is
				// params2[4], "\18" is the magic value. A one-digit placeholder directly followed
				// by a literal digit is read as two digits.
				int val=str.charAt(i+1)-'0';
				if(i+2<str.length())
				{
					char ch1=str.charAt(i+2);
					if(ch1>='0'&&ch1<='9')
					{
						val*=10; val+=(ch1-'0'); i++;
					}
				}
				if(val==MAGIC_ID)
				{
					buf.append(m_magic);
				}
				else if(val<MAX_PARAM)
					buf.append(params1[val]);
				else
					buf.append(params2[val-MAX_PARAM]);
				// Skips the first digit; the two-digit case already stepped once more.
				i++;
			}
			else
				buf.append(ch);
		}
		// Stored in the shared string because operationA reads from there, starting at 0 through a
		// new Result.
		string=buf.toString();
		return operationA(null).value;
	}
    
    /**
     * Runs "chr[n]=text" or "mem[n]=expr" and returns n, or 0 when neither prefix appears.
     */
    public int calc(String str)
    {
    	int i=0,pos;
		int off=0,result=0;
		index=0;
		if(str.indexOf("chr[")!=-1)
		{
			pos=str.indexOf("=");
			if(pos!=-1)
			{
				// off is the ']' closing the slot before '=', so off+2 skips "]=" and the value
				// text begins right after.
				off=Tool.getLastChar(str.substring(0,pos),"]",0);
				pos=str.indexOf("chr[");
				result=Tool.parseInt(str.substring(pos+"chr[".length(),off));
			}
			string=Analyzer(str.substring(off+2),0);
			// Text of the form item_N or property_N becomes that resource's name, so
			// "chr[1]=item_4" stores item 4's name.
			if(string.indexOf("item_")!=-1)
			{
				string=Resource.getItem(Tool.parseInt(string.substring("item_".length(),string.length()))).name;
			}
			else if(string.indexOf("property_")!=-1)
			{
				string=Resource.getProperty(Tool.parseInt(string.substring("property_".length(),string.length()))).name;
			}
			index=0;
			Instance.m_instance.smanager.char_stack[result]=string;
			i=result;
		}
		else if(str.indexOf("mem[")!=-1)
		{
				pos=str.indexOf("=");
				if(pos!=-1)
				{
					off=Tool.getLastChar(str.substring(0,pos),"]",0);
					pos=str.indexOf("mem[");
					result=Tool.parseInt(str.substring(pos+"mem[".length(),off));
				}
				string=Analyzer(str.substring(off+2),0);
				index=0;
				// "mem[2]=3*4" stores 12 in mem_stack[2].
				Instance.m_instance.smanager.mem_stack[result]=operationA(null).value;
				i=result;
		}
		return i;
    }
    
    public static int calcAny(String str)
    {
    	index=0;
		string=Analyzer(str,0);

		Result r=operationA(null);
	    // Leaves index on the last character consumed, one before where parsing stopped.
	    index=r.index-1;
		return r.value;
    }
    /**
     * Additive level of a recursive-descent parser. operationB handles * / %, and Number handles
     * operands and brackets, all left-associative, so "2+3*4" gives 14. An exception while
     * parsing, as on division by zero, is passed on to the caller.
     */
    private static Result operationA(Result r)
	{       
               	   char c; 
				   int r1;
				   r=operationB(r);          
				   int l=r.value;               
				   while(r.index<string.length())
				   {
					     c=string.charAt(r.index++);   
					     if(c=='+'||c=='-')
					     {
					    	   r1=operationB(r).value; 
					    	   if(c=='+'){l+=r1;}
					    	   else      {l-=r1;}                   
					     }	
					     else {
					    	    // Pushes the unread character back so an outer level, such as
					    	    // Number waiting for ')', sees it.
					    	    r.index--;                 
					    	    break;
					    	 }
				   }
				   r.value=l;
				   return r;
         } 
         
   /**
    * Operands come from Number, so * / % bind tighter than + -. Java integer division truncates:
    * "7/2" gives 3 and "-7%3" gives -1; a zero divisor throws ArithmeticException.
    */
   private static Result operationB(Result r){           
			   char c; 
			   int r1;
                   r=Number(r);
				   int l=r.value;
				   while(r.index<string.length())
				   { 
					    c=string.charAt(r.index++);   
					    if(c=='*'||c=='/'||c=='%'){
						     r1=Number(r).value;
						     if(c=='*'){l*=r1;}
						     else if(c=='/'){l/=r1;}
						     else {l%=r1;}
					    }	 
					    else {
					    	    r.index--;
					    	    break;}
				   }
				   r.value=l;
				   return r;
   }
   
   /**
    * Creates the shared Result on the first call. The first character is taken unconditionally, so
    * a leading '-' stays in the number and "-5" is one operand.
    */
   private static Result Number(Result r)
   {
          char c; 
          if(r==null){  r=new Result();  }
          c=string.charAt(r.index++);
          if(c=='(')
          {
                 r=operationA(r);
                 // Skips the ')' at which operationA stopped.
                 r.index++;
                 return r;
          }
          StringBuffer buffer=new StringBuffer();
          buffer.append(c);
          while(r.index<string.length())
          {
               c=string.charAt(r.index++);
               // Letters, brackets and commas are kept so Tool.parseInt receives the whole token.
               if((c>='0'&&c<='9')||(c>='a'&&c<='z')||(c>='A'&&c<='Z')||(c=='[')||c==']'|| c==','){
                     buffer.append(c); 
               }
               else { r.index--; break; }
          }
          
          r.value=Tool.parseInt(buffer.toString()); 
          return r;
   }
    
   /**
    * Replaces each "mem[" span that Tool.getLastChar finds from start with the number
    * Tool.parseInt gives for the text up to its ']'. Working back from the last match keeps
    * earlier positions valid after each delete and insert, and the loop ends only when no match
    * remains. The result also goes into the shared string.
    */
   public static String Analyzer(String srcStr, int start) {
   		StringBuffer strbuf = new StringBuffer();
     	strbuf.append(srcStr);
     	//从后往前把每个mem[n]替换成其数值
     	while(true)
     	{
    		String buftmp = strbuf.toString();
    		int s=Tool.getLastChar( buftmp,"mem[",start );
    		if(s==-1) 
    			break;
    		int s1=buftmp.indexOf("]",s+1);
    		int val=Tool.parseInt( buftmp.substring(s,s1+1) );
    		strbuf.delete(s,s1+1);
    		strbuf.insert(s,val);	
     	}
		string=strbuf.toString();
		return string;
   } 
   
   /**
    * Reads "i,c]" from start: i picks the sprite and c one of the seven fields listed beside the
    * branches. Returns -1 when the sprite is null or c is outside 0–6.
    */
   public static int getSpriteStatus(String str,int start)
	{
		int result=-1;
		int end=str.indexOf(']',start);
		int s=str.indexOf(",",start);
		
		int i=Tool.parseInt(str,start,s);
		int c=Tool.parseInt(str,s+1,end);
		

		Sprite sprite=Instance.m_instance.mainstage.getSprite(i);
		if(sprite!=null)
		{
			if(c==0) result=sprite.getTurn();//获得角色转向
		    else if(c==1) result=sprite.llx;//获得状态框X坐标
		    else if(c==2) result=sprite.lly;//获得状态框Y坐标
		    else if(c==3) result=sprite.cx;//地图中所在角色X坐标
		    else if(c==4) result=sprite.cy;//地图中所在角色Y坐标
		    else if(c==5) result=sprite.nx;//角色在战斗画面中X坐标
		    else if(c==6) result=sprite.ny;//角色在战斗画面中Y坐标
		}
		return result;
	}
		   
}
