{ plaintextmincipher={value=0} }
