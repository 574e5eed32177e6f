/*
 * Prints the rule list with the request's return code, then gives the pooled connection back
 * before running the rule on a separate RuleCall connection. The rule result is printed as one
 * line per row, with each cell formatted by its column's type, or the error text if the run
 * returns nonzero.
 */
import com.vallevex.rules.client.PooledClient;
import com.vallevex.rules.client.RetRuleListReq;
import com.vallevex.rules.client.RetRuleListRes;
import com.vallevex.rules.client.RuleCall;
import com.vallevex.rules.client.RuleParam;
import com.vallevex.rules.client.RuleProps;
import com.vallevex.rules.client.RulesDefines;
import com.vallevex.rules.client.RulesRuleValue;

/**
 * Lists the rules through a pooled client, then runs rule PREM01 for an age and a sex (arguments,
 * 35 and F when left out) through RuleCall and RuleParam. Both read ./ruleclient.conf.
 */
public class RuleExample implements RulesDefines {
	public static void main(String[] args) throws Exception {
		PooledClient pcl = RuleProps.getConnPool().getConnection();
		RetRuleListRes list = new RetRuleListRes();
		int ret = pcl.request(RULES_REQNO_RETRULELIST, new RetRuleListReq(), list);
		System.out.println("Rules (" + ret + "):");
		for (int i = 0; i < list.codeNameSet.size(); i++) {
			RetRuleListRes.CodeNameSet cs = (RetRuleListRes.CodeNameSet)list.codeNameSet.elementAt(i);
			System.out.println("  " + cs.code + " " + cs.name);
		}
		// Closing a PooledClient returns its connection to the pool's idle list, where the next
		// getConnection reuses it, as RuleClientTest checks.
		pcl.close();

		RuleCall call = new RuleCall();
		RuleParam param = new RuleParam();
		// Arguments are positional. The first is parsed as a double, so a non-numeric one throws
		// NumberFormatException before any request is sent; the second is sent as the SEX string
		// unchanged.
		param.AddNumItem("AGE", args.length > 0 ? Double.parseDouble(args[0]) : 35);
		param.AddStrItem("SEX", args.length > 1 ? args[1] : "F");
		// With false as the last argument no trace is requested, and the tests then see an empty
		// string from GetTrace().
		ret = param.RunRule(call.ruleClient, "2025-01-01", "PREM01", false);
		if (ret != 0) {
			System.out.println("PREM01 failed (" + ret + "): " + param.GetError());
		} else {
			RulesRuleValue value = param.RetValue();
			System.out.println("PREM01 version of " + value.getDate() + ", " + value.getNoRows() + " row(s):");
			for (int row = 0; row < value.getNoRows(); row++) {
				StringBuffer line = new StringBuffer(" ");
				for (int col = 0; col < value.getNoColumns(); col++) {
					short type = value.getType(col);
					// Any column type other than number or string is read and printed as a
					// boolean.
					line.append(' ').append(type == RULES_TYPE_NUMBER ? String.valueOf(value.getNumValue(col, row))
							: type == RULES_TYPE_STRING ? value.getStrValue(col, row) : String.valueOf(value.getBoolValue(col, row)));
				}
				System.out.println(line);
			}
		}
		call.ruleClient.close();
	}
}
