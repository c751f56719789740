import java.nio.file.Files;
import java.nio.file.Paths;

import com.priverex.ref.dobavkirus.free.TextDecoder;

public class DecodeFile {

	// prints the text of the encoded file named on the command line
	public static void main(String[] args) throws Exception {
		System.out.println(new TextDecoder().decode(Files.readAllBytes(Paths.get(args[0]))));
	}
}
